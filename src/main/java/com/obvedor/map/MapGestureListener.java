package com.obvedor.map;

import com.obvedor.map.gesture.GestureCallback;
import com.obvedor.map.layer.Layer;
import com.obvedor.map.settings.SettingsManager;

import java.util.Enumeration;

/**
 * GestureListener implementation used by the MapCanvas
 */

final class MapGestureListener implements GestureCallback {
    final AGMapCanvas canvas;

    /**
     * Creates a new listener for the given canvas
     */
    MapGestureListener(AGMapCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Occurs when the zoom scale changes
     *
     * @param zoom float
     */
    @Override
    public final void onZoom(float zoom) {
        // The gesture factor multiplies the current scale. Overlays first get the unclamped value
        // and are then updated again with the clamped one.
        float w = canvas.mapView.getScale() * zoom;
        canvas.mapView.setScale(w);

        for (Enumeration e = canvas.layers.elements(); e.hasMoreElements(); ) {
            Layer layer = (Layer) e.nextElement();
            if (layer instanceof MapViewport) {
                ((MapViewport) layer).zoomTo(w);
            }
        }

        // Clamp the scale between 0.1 and 5
        float z = Math.max(.1f,Math.min(canvas.mapView.getScale(), 5.0f));

        canvas.mapView.setScale(z);
        for (Enumeration e = canvas.layers.elements(); e.hasMoreElements(); ) {
            Layer layer = (Layer) e.nextElement();
            if (layer instanceof MapViewport) {
                ((MapViewport) layer).zoomTo(z);
            }
        }

        canvas.invalidate();
    }

    /**
     * Occurs during a panning event.
     *
     * @param panX float
     * @param panY float
     */
    @Override
    public final void onPan(float panX, float panY) {
        // Panning is ignored until settings are ready, matching the tile refresh check.
        if (SettingsManager.getInstance().isReady()) {
            // The offsets are cumulative, added to the view's current pan.
            panX = canvas.mapView.getPanX() + panX;
            panY = canvas.mapView.getPanY() + panY;

            canvas.mapView.setPanX(panX);
            canvas.mapView.setPanY(panY);
            canvas.invalidate();
        }
    }

    /**
     * Occurs when the focus of a pinch is known: the point it scales about.
     *
     * @param focusX int
     * @param focusY int
     */
    @Override
    public final void onFocus(int focusX, int focusY) {
        // onDraw scales about the focus.
        canvas.mapView.setFocusX(focusX);
        canvas.mapView.setFocusY(focusY);

    }

}
