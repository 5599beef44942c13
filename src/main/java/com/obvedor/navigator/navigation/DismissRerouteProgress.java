/*
 * Posted to the navigator's handler to close the recalculating dialog when a code 103 reroute
 * reply arrives, whatever its outcome.
 */
package com.obvedor.navigator.navigation;

final class DismissRerouteProgress implements Runnable {

    final RouteNavigator navigator;

    DismissRerouteProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
