/*
 * Posted to the navigator's handler to close its progress dialog when the first fix times out or a
 * code 100 route fails.
 */
package com.obvedor.navigator.navigation;

final class DismissFailureProgress implements Runnable {

    final RouteNavigator navigator;
    DismissFailureProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void run() {
        navigator.progressDialog.dismiss();
    }
}
