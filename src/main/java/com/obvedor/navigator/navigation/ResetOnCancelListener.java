/*
 * Handles cancelling the code 4005 route summary: it clears both route data singletons, then, for
 * each of the navigator's view and listener that is set, releases its session and request and
 * reports failure.
 */
package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.navigation.data.TrafficRouteData;

final class ResetOnCancelListener implements android.content.DialogInterface.OnCancelListener {

    final RouteNavigator navigator;

    ResetOnCancelListener(RouteNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Resetting here clears the route data even when neither callback is set, in which case
        // releaseResources never runs.
        RouteData.getInstance().reset();
        TrafficRouteData.getInstance().reset();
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
