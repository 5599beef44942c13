/*
 * Posted to the navigator's handler to close its progress dialog once the code 4005 traffic route
 * arrives.
 */
package com.obvedor.navigator.navigation;

final class DismissRouteFoundProgress implements Runnable {

    final RouteNavigator navigator;
    DismissRouteFoundProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
