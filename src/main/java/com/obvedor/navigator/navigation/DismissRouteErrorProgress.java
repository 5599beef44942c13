/*
 * Posted to the navigator's handler to close its progress dialog when a code 101 route request
 * fails.
 */
package com.obvedor.navigator.navigation;

final class DismissRouteErrorProgress implements Runnable {

    final RouteNavigator navigator;

    DismissRouteErrorProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
