package com.obvedor.map;

/**
 * Overlay layer drawn on the map
 */
public interface MapOverlay {

    /**
     * Converts pixel coordinates to GeoPoints
     *
     * @param point Point2
     * @return GeoPoint
     */
    GeoPoint screenToGeo(Point2 point);

    /**
     * Zooms the map to the specified scale.
     *
     * @param zoom float
     */
    void zoomTo(float zoom);

    /**
     * Centers the map on the specified coordinates
     *
     * @param geoPoint GeoPoint
     */
    void centerOn(GeoPoint geoPoint);

    /**
     * Centers the map on the specified coordinates with the specified zoom level
     *
     * @param geoPoint GeoPoint
     * @param zoom     int
     */
    void centerOnWithZoom(GeoPoint geoPoint, int zoom);

    /**
     * Sets whether or not the layer is enabled
     *
     * @param enabled boolean true if enabled, false if disabled
     */
    void setEnabled(boolean enabled);

    /**
     * Gets whether or not the layer is enabled
     *
     * @return true if enabled, false if disabled
     */
    boolean isEnabled();

    /**
     * Translates the current view by the specified offsets.
     * Returns a boolean indicating whether or not the panned layer extends
     * beyond the bounds of the view
     *
     * @param xOffset int
     * @param yOffset int
     * @return boolean
     */
    boolean panBy(int xOffset, int yOffset);

    /**
     * Reports whether the overlay tiles are currently shown.
     */
    boolean isTilesVisible();

    /**
     * Steps the overlay one zoom level closer.
     */
    void zoomIn();

    /**
     * Steps the overlay one zoom level further out.
     */
    void zoomOut();
}
