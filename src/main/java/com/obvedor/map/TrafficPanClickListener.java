package com.obvedor.map;

import android.view.View;

/**
 * Despite the class name, the click calls zoomOut on the canvas.
 */
final class TrafficPanClickListener implements View.OnClickListener {

    final AGMapTrafficLayout layout;

    TrafficPanClickListener(AGMapTrafficLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.canvas.zoomOut();
    }
}
