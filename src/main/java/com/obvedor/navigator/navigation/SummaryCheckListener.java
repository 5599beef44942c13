/*
 * Attached by the route summary to its "Show summary next time" checkbox; on each change it reads
 * the navigator's summaryCheckBox field rather than the isChecked argument, so that field must
 * hold the box being changed.
 */
package com.obvedor.navigator.navigation;

import android.widget.CompoundButton;

final class SummaryCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final RouteNavigator navigator;

    SummaryCheckListener(RouteNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!navigator.summaryCheckBox.isChecked()) {
            if(navigator.routeUpdater != null) {
                RouteUpdateCallback updater = navigator.routeUpdater;
            }
        } else
            if(navigator.routeUpdater != null) {
                RouteUpdateCallback updater = navigator.routeUpdater;
            }

    }
}
