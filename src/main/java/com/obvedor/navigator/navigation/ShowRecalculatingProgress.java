/*
 * Posted by startRouting; it replaces the navigator's shared progress dialog with a
 * "Recalculating..." one the user cannot cancel, later closed by DismissRerouteProgress.
 */
package com.obvedor.navigator.navigation;

import android.app.ProgressDialog;

final class ShowRecalculatingProgress implements Runnable {

    final RouteNavigator navigator;
    ShowRecalculatingProgress(RouteNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void run() {
        navigator.progressDialog = ProgressDialog.show(navigator.context, "Please wait.", "Recalculating...", true, false);
    }
}
