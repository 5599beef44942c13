package com.obvedor.map.layer;

import android.graphics.Canvas;
import android.widget.ZoomControls;

import com.obvedor.map.AGMapView;
import com.obvedor.map.Finishable;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.GeoRect;
import com.obvedor.map.MapTile;
import com.obvedor.map.MapViewport;
import com.obvedor.map.Point2;
import com.obvedor.map.Refreshable;
import com.obvedor.map.TextListener;
import com.obvedor.map.TileMapManager;
import com.obvedor.map.TileUrlBuilder;
import com.obvedor.map.DrawState;
import com.obvedor.mapconfig.DefaultConfig;
import com.obvedor.mapconfig.MapConfig;
import com.obvedor.mapconfig.TileSize;

import java.util.List;

/**
 * Base map tile layer, drawing the tiles managed by a TileMapManager.
 */
public final class TileLayer extends Layer implements Refreshable, MapViewport
{
	/**
	 * Determine whether the Tile Layer is interactive.
	 * @return boolean TRUE if we're interactive.
	 */
	public final boolean isInteractive()
	{
		return interactive;
	}

	/**
	 * The scale factor between the view and the bitmap.
	 * @return the scale as a float.
	 */
	public final float getScale()
	{
		return zoom;
	}

	/**
	 * Set the scale factor.
	 * @param scale a float.
	 */
	@Override
	public final void zoomTo(float scale)
	{
		zoom = scale;
	}

	/**
	 * Create a TileLayer.
	 * @param mapView the MapView.
	 * @param urlBuilder a callback interface for building the tile paths.
	 */
	public TileLayer(AGMapView mapView, TileUrlBuilder urlBuilder)
	{
		// Test mode uses 128 px tiles; otherwise tiles are 256 px.
		TileSize ts = DefaultConfig.testMode ? TileSize.TILE_128x128 : TileSize.TILE_256x256;
		this.mapView = mapView;
		this.engine = new TileMapManager(mapView.getContext(), this, mapView.getViewWidth(), mapView.getViewHeight(), ts, urlBuilder);
		this.engine.setMode(MapMode.MAP_VIEW);
		this.setVisible(true);
		this.engine.setEnabled(this.isVisible()); // Enable by default
		offsetX = 0;
		offsetY = 0;
		// The origin is set to the full view size, not its centre.
		originX = this.mapView.getViewWidth();
		originY = this.mapView.getViewHeight();
		zoom = mapView.getScale();
		this.centerOnWithZoom(MapConfig.getInstance().getDefaultLocation(), MapConfig.getInstance().getZoomLevel());
	}

	/**
	 * Convert a geographic coordinate to a screen point shifted by the given offset.
	 * @param geo a GeoPoint.
	 * @param xOffset an int.
	 * @param yOffset an int.
	 * @return a Point2.
	 */
	public final Point2 toScreenPointWithOffset(GeoPoint geo, int xOffset, int yOffset)
	{
		// Unlike toScreenPoint, this does not add the layer offsetX and offsetY.
		Point2 point = engine.geoToScreen(geo);
		int ox = point.getX();
		int oy = point.getY();
		ox = ox + xOffset;
		oy = oy + yOffset;
		point = new Point2(ox, oy);

		return point;
	}

	/**
	 * Convert a screen offset to geographic point.
	 * @param point a Point2.
	 * @return a GeoPoint.
	 */
	@Override
	public final GeoPoint screenToGeo(Point2 point)
	{
		return this.engine.screenToGeo(point);
	}

	/**
	 * The draw task.
	 * @param c a Canvas.
	 */
	@Override
	public final void draw(Canvas c)
	{
		this.engine.draw(c, offsetX, offsetY);
	}

	/**
	 * Set zoom controls.
	 * @param controls a ZoomControls.
	 */
	public final void setZoomControls(ZoomControls controls)
	{
		this.zoomControls = controls;
	}

	/**
	 * Convert a geographic coordinate to a screen point (in pixels), adding
	 * the layer's current offset.
	 * @param geo a GeoPoint.
	 * @return a Point2.
	 */
	public final Point2 toScreenPoint(GeoPoint geo)
	{
		
		Point2 point = this.engine.geoToScreen(geo);
		int ox = point.getX() + offsetX;
		int oy = point.getY() + offsetY;
		return new Point2(ox, oy);
	}

	/**
	 * Set the map mode.
	 * @param mode the MapMode.
	 */
	public final void setMapMode(MapMode mode)
	{
		this.engine.setMode(mode);
	}

	/**
	 * Set the tile source.
	 * @param urlBuilder the TileUrlBuilder.
	 */
	public final void setTileSource(TileUrlBuilder urlBuilder)
	{
		this.engine.setUrlBuilder(urlBuilder);
	}

	/**
	 * Resize the MapView contents for a given width and height.
	 * @param viewWidth an int.
	 * @param viewHeight an int.
	 */
	@Override
	public final void resize(int viewWidth, int viewHeight)
	{
		super.resize(viewWidth, viewHeight);
		// The engine is rebuilt for the new view size. All state that must survive is captured
		// from the old engine first.
		int zoomLevel = this.engine.getZoomLevel();
		GeoPoint cp = this.engine.getCenter();
		MapMode mode = this.engine.getMode();
		TileUrlBuilder urlBuilder = this.engine.getUrlBuilder();
		boolean enabled = this.engine.isEnabled();
		boolean tilesVisible = this.engine.isTilesVisible();
		DrawState drawState = this.engine.getDrawState();
		// Only 256 is mapped to 256 px tiles; any other tile size falls back to 128.
		TileSize size = this.engine.getTileSize() == 256 ? TileSize.TILE_256x256 : TileSize.TILE_128x128;
		this.engine = new TileMapManager(mapView.getContext(), this, viewWidth, viewHeight, size, urlBuilder);
		this.engine.setEnabled(enabled);
		/*
		 * Restore the previous state on the new engine
		 */
		this.centerOnWithZoom(cp, zoomLevel);
		this.setMapMode(mode);
		this.engine.setTilesVisible(tilesVisible);
		this.engine.setDrawState(drawState);
		this.engine.clearTiles();
		this.loadTiles();
	}

	/**
	 * Called by the MapView to set the visible state.
	 * @param visibleState a boolean.
	 */
	@Override
	public final void setVisible(boolean visibleState)
	{
		// Does not call super, so Layer.isVisible keeps its earlier value.
		this.engine.setEnabled(visibleState);
	}

	/**
	 * Clear the engine's tiles.
	 */
	@Override
	public final void clearTiles()
	{
		this.engine.clearTiles();
	}

	/**
	 * Set the marker listener.
	 * @param listener the TextListener.
	 */
	public final void setMarkerListener(TextListener listener)
	{
		this.markerListener = listener;
	}

	/**
	 * Refresh the total map view.
	 */
	@Override
	public final void refresh()
	{
		mapView.postInvalidate();
	}

	/**
	 * Reset the scale to 1 if the engine is dirty.
	 */
	public final void resetZoom()
	{
		// The scale is reset only when the engine reports dirty. The view's scale is kept in step.
		if (this.engine.isDirty())
		{
			zoom = 1.0f; // Remove stretching
			mapView.setScale(1.0f);
		}
	}

	/**
	 * Draw a route.
	 * @param points a List.
	 */
	public final void setRoute(List points)
	{
		// Each element must be a GeoPoint, or the cast throws ClassCastException.
		GeoPoint[] route = new GeoPoint[points.size()];
		for (int i = 0; i < points.size(); i++)
		{
			route[i] = (GeoPoint) points.get(i);
		}
		this.setRoute(route);
	}

	/**
	 * Draw a route.
	 * @param points an array of GeoPoints.
	 */
	public final void setRoute(GeoPoint[] points)
	{
		// This fits the view to the points; no route is drawn here.
		this.engine.fitBounds(points);
	}

	/**
	 * Zoom the engine in.
	 * @return a boolean.
	 */
	@Override
	public final boolean zoomIn()
	{
		return this.engine.zoomIn();
	}

	/**
	 * Refresh the tiles and update the zoom controls.
	 */
	@Override
	public final void loadTiles()
	{
		this.engine.refreshTiles();
		if (zoomControls != null)
		{
			/* Enable the zoom buttons according to the configured zoom range. */
			if (this.engine.getZoomLevel() == MapConfig.getInstance().getMinZoom() + 3)
			{
				zoomControls.setIsZoomOutEnabled(false);
			}
			else
			{
				zoomControls.setIsZoomOutEnabled(true);
			}
			// Zoom-in is disabled at or above the configured max zoom.
			if (this.engine.getZoomLevel() >= MapConfig.getInstance().getMaxZoom() )
			{
				zoomControls.setIsZoomInEnabled(false);
			}
			else
			{
				zoomControls.setIsZoomInEnabled(true);
			}
		}
	}

	/**
	 * Zoom the engine out.
	 * @return a boolean.
	 */
	@Override
	public final boolean zoomOut()
	{
		// Delegates to engine.zoomOut and returns its result.
		return this.engine.zoomOut();
	}

	/**
	 * Pan a given number of pixels in any direction.
	 * @param dx the pixels along x axis to move
	 * @param dy the pixels along y axis to move
	 * @return the engine's result.
	 */
	@Override
	public final boolean panBy(int dx, int dy)
	{
		return this.engine.panBy(dx, dy);
	}

	/**
	 * Set the interactive flag.
	 * @param enabled a boolean.
	 */
	@Override
	public final void setEnabled(boolean enabled)
	{
		interactive = enabled;
	}

	/**
	 * Get the viewport.
	 * @return the GeoRect defining the bounds of the viewport.
	 * @see GeoRect
	 */
	public final GeoRect getProjection()
	{
		return this.engine.getWorldBounds();
	}

	/**
	 * Get the current center.
	 * @return the GeoPoint representing the map view center.
	 */
	public final GeoPoint getCenter()
	{
		return this.engine.getCenter();
	}

	/**
	 * Check the current Map View zoom level.
	 * @return an int.
	 */
	public final int getZoomLevel()
	{
		return this.engine.getZoomLevel();
	}

	/**
	 * Center the map engine and move it to the given location.
	 * @param loc a GeoPoint.
	 */
	@Override
	public final void centerOn(GeoPoint loc)
	{
		// Keeps the current zoom level, so only the centre changes.
		this.engine.setZoomLevel(this.engine.getZoomLevel());
		this.engine.centerOn(loc);
	}

	/**
	 * Center on a location at a given zoom level.
	 * @param loc a GeoPoint.
	 * @param z an int.
	 */
	@Override
	public final void centerOnWithZoom(GeoPoint loc, int z)
	{
		this.engine.setZoomLevel(z);
		this.engine.centerOn(loc);
	}

	/**
	 * Set the status text of the draw state.
	 * @param action a String.
	 */
	public final void setMapStyle(String action)
	{
		this.engine.getDrawState().setStatusText(action);
	}

	/**
	 * Store the draw state's status text in the shared tile cache.
	 */
	public final void exportTiles()
	{
		MapTile.sharedCache.store(this.engine.getDrawState().getStatusText());
	}

	/**
	 * Notify the marker listener.
	 * @param title a String.
	 * @param px an int.
	 */
	public final void notifyListener(String title, int px)
	{
		if (markerListener != null)
		{
			markerListener.onText(title, px);
		}
	}

	/**
	 * Notify the route listener.
	 */
	public final void notifyRouteChanged()
	{
		if (routeListener != null)
		{
			this.engine.getZoomLevel();
			// Only onFinished has an effect; nothing happens when no route listener is set.
			routeListener.onFinished();
		}
	}

	/**
	 * Clear any route on the engine.
	 */
	public final void clearRoute()
	{
		this.engine.getDrawState().disableDrawing();
	}

	/**
	 * Set the route listener.
	 * @param listener the Finishable.
	 */
	public final void setRouteListener(Finishable listener)
	{
		this.routeListener = listener;
	}

	/**
	 * The marker listener.
	 */
	private TextListener		markerListener;
	/**
	 * The current offset x.
	 */
	private int					offsetX;
	/**
	 * The current offset y.
	 */
	private int					offsetY;
	/**
	 * The route listener.
	 */
	private Finishable			routeListener;
	/**
	 * The map engine.
	 */
	private TileMapManager		engine;
	/**
	 * Indicates that we're interactive.
	 */
	private boolean				interactive		= false;
	/**
	 * The current scale factor.
	 */
	private float				zoom			= 1.0f;
	/**
	 * The zoom controls.
	 */
	private ZoomControls		zoomControls;
}
