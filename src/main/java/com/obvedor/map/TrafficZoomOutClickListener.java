package com.obvedor.map;

import android.view.View;

/**
 * Despite the class name, the click calls zoomIn on the canvas.
 */
final class TrafficZoomOutClickListener implements View.OnClickListener {

    final AGMapTrafficLayout layout;

    TrafficZoomOutClickListener(AGMapTrafficLayout trafficLayout) {
        this.layout = trafficLayout;
    }

    @Override
    public final void onClick(View v) {
        layout.canvas.zoomIn();
    }
}
