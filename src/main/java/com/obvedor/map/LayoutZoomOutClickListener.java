/*
 * Click listener that calls zoomOut on the layout's canvas for each click on its view.
 */
package com.obvedor.map;

import android.view.View;

final class LayoutZoomOutClickListener implements View.OnClickListener {

    final AGMapLayout layout;

    LayoutZoomOutClickListener(AGMapLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.canvas.zoomOut();
    }

}
