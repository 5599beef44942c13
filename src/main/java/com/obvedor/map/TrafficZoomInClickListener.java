package com.obvedor.map;

import android.view.View;

/**
 * Makes the zoom-in button call zoomIn on the canvas.
 */
final class TrafficZoomInClickListener implements View.OnClickListener {

    final AGMapTrafficLayout layout;

    TrafficZoomInClickListener(AGMapTrafficLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.canvas.zoomIn();
    }
}
