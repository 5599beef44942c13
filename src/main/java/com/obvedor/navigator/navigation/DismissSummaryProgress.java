package com.obvedor.navigator.navigation;

/**
 * Dismisses progress after a recalculated route; progressDialog must be set.
 */
final class DismissSummaryProgress implements Runnable {

    final RouteNavigator navigator;

    DismissSummaryProgress(RouteNavigator routenavigator) {
        this.navigator = routenavigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
