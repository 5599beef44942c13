package com.obvedor.map;

import android.view.View;

/**
 * Makes the zoom-out button call zoomOut on the canvas.
 */
final class TrafficZoomOutClickListener implements View.OnClickListener {

    final AGMapTrafficLayout layout;

    TrafficZoomOutClickListener(AGMapTrafficLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.canvas.zoomOut();
    }
}
