/*
 * Click listener that calls zoomIn on the layout's canvas for each click on its view.
 */
package com.obvedor.map;

import android.view.View;

final class LayoutZoomInClickListener implements View.OnClickListener {

    final AGMapLayout layout;

    LayoutZoomInClickListener(AGMapLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.canvas.zoomIn();
    }
}
