/*
 * Posted to the navigator's handler to close its progress dialog when a code 101 route arrives
 * during recalculation.
 */
package com.obvedor.navigator.navigation;

final class DismissRouteUpdateProgress implements Runnable {

    final RouteNavigator navigator;
    DismissRouteUpdateProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
