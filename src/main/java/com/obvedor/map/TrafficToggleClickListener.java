package com.obvedor.map;

import android.view.View;

/**
 * Makes the traffic button show or hide the traffic overlay.
 */
final class TrafficToggleClickListener implements View.OnClickListener {

    final AGMapTrafficLayout layout;

    TrafficToggleClickListener(AGMapTrafficLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        // The flag and the overlay's visibility flip together, so the two stay in step.
        layout.toggleTraffic();
    }
}
