/*
 * Posted to the navigator's handler to close its progress dialog when a code 100 route needs no
 * traffic request.
 */
package com.obvedor.navigator.navigation;

final class DismissTrafficProgress implements Runnable {

    final RouteNavigator navigator;

    DismissTrafficProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
