package com.obvedor.navigator.navigation;

import android.widget.CompoundButton;

/**
 * Mirrors the traffic checkbox into trafficEnabled. It reads the checkbox itself rather than the
 * isChecked argument, so the field must hold the box being changed.
 */
final class TrafficCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final RouteNavigator navigator;
    TrafficCheckListener(RouteNavigator navigator) {
        this.navigator = navigator;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(navigator.trafficCheckBox.isChecked()) {
            navigator.trafficEnabled = true;
            if(navigator.routeUpdater != null) {
                RouteUpdateCallback updater = navigator.routeUpdater;
            }
        } else {
            navigator.trafficEnabled = false;
            if(navigator.routeUpdater != null) {
                RouteUpdateCallback updater = navigator.routeUpdater;
            }
        }
    }
}
