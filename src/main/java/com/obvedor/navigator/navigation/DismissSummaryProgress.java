/*
 * Posted to the navigator's handler to close its progress dialog when a code 100 route arrives
 * during recalculation.
 */
package com.obvedor.navigator.navigation;

final class DismissSummaryProgress implements Runnable {

    final RouteNavigator navigator;

    DismissSummaryProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
