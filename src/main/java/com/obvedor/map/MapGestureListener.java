package com.obvedor.map;

import com.obvedor.map.gesture.GestureListener;
import com.obvedor.map.layer.Layer;
import com.obvedor.map.settings.SettingsManager;

import java.util.Enumeration;

/**
 * GestureListener implementation used by the MapCanvas
 */

final class MapGestureListener implements GestureListener {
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
            if (layer instanceof MapOverlay) {
                ((MapOverlay) layer).zoomTo(w);
            }
        }

        // Clamp the scale between 0.1 and 5
        float z = Math.max(.1f,Math.min(canvas.mapView.getScale(), 5.0f));

        canvas.mapView.setScale(z);
        for (Enumeration e = canvas.layers.elements(); e.hasMoreElements(); ) {
            Layer layer = (Layer) e.nextElement();
            if (layer instanceof MapOverlay) {
                ((MapOverlay) layer).zoomTo(z);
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
     * Occurs when map tilt changes
     *
     * @param tilt     int
     * @param rotation int
     */
    @Override
    public final void onTilt(int tilt, int rotation) {
        // The tilt value is passed to setZoom.
        canvas.mapView.setZoom(tilt);
        canvas.mapView.setMapRotation(rotation);

    }

}
