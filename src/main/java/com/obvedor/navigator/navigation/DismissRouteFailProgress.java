/*
 * Posted to the navigator's handler to close its progress dialog when the code 4005 traffic route
 * request fails.
 */
package com.obvedor.navigator.navigation;

final class DismissRouteFailProgress implements Runnable {

    final RouteNavigator navigator;

    DismissRouteFailProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
