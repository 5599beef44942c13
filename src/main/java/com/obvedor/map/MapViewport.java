package com.obvedor.map;

/**
 * A layer that shows a part of the map and follows the view's pans and zooms.
 */
public interface MapViewport {

	/** Converts a pixel of the view to a geographic point. */
	GeoPoint screenToGeo(Point2 point);

	/** Draws the layer stretched by the pinch scale. */
	void zoomTo(float scale);

	void centerOn(GeoPoint geoPoint);

	void centerOnWithZoom(GeoPoint geoPoint, int zoom);

	/** Whether the layer takes part in a pinch. */
	void setEnabled(boolean enabled);

	/** Moves the view by pixels; true when it moved onto other tiles. */
	boolean panBy(int dx, int dy);

	/** One level closer; false at the limit. */
	boolean zoomIn();

	/** One level further out; false at the limit. */
	boolean zoomOut();

	void clearTiles();

	void loadTiles();
}
