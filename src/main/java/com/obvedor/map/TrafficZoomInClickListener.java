package com.obvedor.map;

import android.view.View;

/**
 * Despite the class name, the click toggles traffic on the layout.
 */
final class TrafficZoomInClickListener implements View.OnClickListener {

    final AGMapTrafficLayout layout;

    TrafficZoomInClickListener(AGMapTrafficLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.toggleTraffic();
    }
}
