/*
 * Posted to the navigator's handler to close its progress dialog when a code 101 route needs no
 * traffic summary.
 */
package com.obvedor.navigator.navigation;

final class DismissRouteReadyProgress implements Runnable {

    final RouteNavigator navigator;
    DismissRouteReadyProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
