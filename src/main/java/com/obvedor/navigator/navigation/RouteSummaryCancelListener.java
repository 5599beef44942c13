/*
 * Handles cancelling the code 120 route summary: for each of the navigator's view and listener
 * that is set, it releases the session and request and reports failure, so with both set the
 * release runs twice.
 */
package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

final class RouteSummaryCancelListener implements android.content.DialogInterface.OnCancelListener {

    final RouteNavigator navigator;
    RouteSummaryCancelListener(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        // With neither callback set, cancelling changes nothing.
        if(navigator.navigationView != null) {
            navigator.releaseResources();
            navigator.navigationView.onRouteResult(false);
        }
        if(navigator.routeListener != null) {
            navigator.releaseResources();
            navigator.routeListener.onRouteResult(false);
        }
    }
}
