package com.obvedor.navigator.navigation;

/**
 * Dismisses the progress dialog once a traffic route is found; progressDialog must already exist.
 */
final class DismissRouteFoundProgress implements Runnable {

    final RouteNavigator navigator;
    DismissRouteFoundProgress(RouteNavigator routenavigator) {
        this.navigator = routenavigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
