/*
 * Converts between geographic points and screen pixels for a tiled map. A static table holds 21
 * resolutions, each half of the one before, from a base that depends on DefaultConfig.testMode.
 * The constructor sizes a tile grid two tiles larger than the view in each direction. centerOn
 * chooses the grid's origin tile and places the viewport inside the grid, and geoToScreen and
 * screenToGeo then rely on that origin and viewport. zoomLevel stays 0 until resetZoom sets it to
 * 20.
 */
package com.obvedor.navigator.navigation;

import android.graphics.Point;

import com.obvedor.mapconfig.DefaultConfig;
import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.Bounds;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.GeoRect;
import com.obvedor.map.MathUtils;
import com.obvedor.map.MercatorPoint;
import com.obvedor.map.Point2;
import com.obvedor.map.TileIndex;

public final class RouteCache {
	/**
	 * Base resolution is 180/128 = 1.40625 normally, or 180/64 = 2.8125 in test mode.
	 */
	private static final double BASE_RESOLUTION;
	private static double[] resolutions;
	private GeoRect extent;
	private int zoomLevel;
	private int tileWidth;
	private int tileHeight;
	private int tilesDown;
	private int tilesAcross;
	private int mapPixelWidth;
	private int mapPixelHeight;
	private Bounds viewport;
	private int tileOriginX;
	private int tileOriginY;

	static {
		// Entry i is the base divided by 2 to the power i; for example, level 1 normally gives
		// 0.703125.
		resolutions = new double[21];
		if (DefaultConfig.testMode)
			BASE_RESOLUTION = 180d / 64d;
		else
			BASE_RESOLUTION = 180d / 128d;
		resolutions[0] = BASE_RESOLUTION;
		for (int i = 1; i < resolutions.length; i++) {
			resolutions[i] = resolutions[i - 1] / 2d;

		}
	}

	/**
	 * Example: height 480 and tile height 256 give 480 / 256 + 2 = 3 tiles down and a grid 768
	 * pixels tall.
	 */
	public RouteCache(int width, int height) {
		extent = new GeoRect();
		tileWidth = MapConfig.getInstance().getPrimaryTileSize();
		tileHeight = MapConfig.getInstance().getSecondaryTileSize();
		// Number of extra tiles to add to each direction to fill the
		// view if it is scrolled
		tilesDown = height / tileHeight + 2;
		tilesAcross = width / tileWidth + 2;
		mapPixelWidth = tilesAcross * tileWidth;
		mapPixelHeight = tilesDown * tileHeight;
		viewport = new Bounds(width, height);
	}

	/**
	 * Out-of-range levels are clamped: -1 uses entry 0 and 25 uses entry 20.
	 */
	private static double resolutionAt(int zoom) {
		return (zoom < 0) ? (resolutions[0])
				: (zoom > 20) ? (resolutions[20]) : (resolutions[zoom]);
	}

	/**
	 * Reverses the shift into non-negative space: subtracts 180 from x and takes 90 minus y.
	 */
	private static GeoPoint toProjected(MercatorPoint point) {
		double x = point.getX() - 180d;
		double y = 90d - point.getY();
		return new GeoPoint(x, y);
	}

	private Point2 tileToPixel(Point2 tile) {
		int x = tileOriginX * tileWidth + tile.getX();
		int y = tileOriginY * tileHeight + tile.getY();
		return new Point2(x, y);
	}

	/**
	 * Returns absolute pixel coordinates at the current level. It adds 180 to the first
	 * coordinate, takes 90 minus the second, divides each by the resolution and rounds. Example at
	 * level 0 with base 1.40625: a shifted value of 90 becomes 64.
	 */
	private Point2 geoToTile(GeoPoint geo) {
		double x = geo.getLatitude() + 180d;
		double y = 90d - geo.getLongitude();
		MercatorPoint point = new MercatorPoint(x, y);
		int tileX = MathUtils.round(point.getX() / resolutionAt(zoomLevel));
		int tileY = MathUtils.round(point.getY() / resolutionAt(zoomLevel));
		return new Point2(tileX, tileY);
	}

	private MercatorPoint tileToGeo(Point2 tile) {
		double x = tile.getX() * resolutionAt(zoomLevel);
		double y = tile.getY() * resolutionAt(zoomLevel);
		return new MercatorPoint(x, y);
	}

	/**
	 * Subtracts the grid origin's pixel position and then the viewport's left and top edges,
	 * giving a position relative to the view.
	 */
	public final Point geoToScreen(GeoPoint geo) {
		Point2 t = geoToTile(geo);
		int x = t.getX() - tileOriginX * tileWidth - viewport.getLeft();
		int y = t.getY() - tileOriginY * tileHeight - viewport.getTop();
		Point2 p = new Point2(x, y);
		return new Point(p.getX(), p.getY());
	}

	/**
	 * Converts the viewport corners to geographic points, then interpolates linearly. A point at
	 * half the view width lies midway between the left and right edges, and y is subtracted
	 * because screen rows grow downward.
	 */
	public final GeoPoint screenToGeo(Point2 point) {
		Point2 corner1 = tileToPixel(new Point2(viewport.getLeft(),
				viewport.getBottom()));
		Point2 corner2 = tileToPixel(new Point2(viewport.getRight(),
				viewport.getTop()));
		GeoPoint pt1 = toProjected(tileToGeo(corner1));
		GeoPoint pt2 = toProjected(tileToGeo(corner2));
		GeoRect r = new GeoRect(pt1.getLatitude(), pt1.getLongitude(),
				pt2.getLatitude(), pt2.getLongitude());
		GeoPoint topLeft = new GeoPoint(r.getMinX(), r.getMaxY());
		GeoPoint bottomRight = new GeoPoint(r.getMaxX(), r.getMinY());
		double height = topLeft.getLongitude() - bottomRight.getLongitude();
		double width = bottomRight.getLatitude() - topLeft.getLatitude();
		double x = topLeft.getLatitude() + width * point.getX()
				/ viewport.getWidth();
		double y = topLeft.getLongitude() - height * point.getY()
				/ viewport.getHeight();
		return new GeoPoint(x, y);
	}

	public final void resetZoom() {
		zoomLevel = 20;
	}

	/**
	 * Splits the absolute pixel into tile index and in-tile offset; for example, x 1000 with tile
	 * width 256 gives tile 3, offset 232.
	 */
	public final void centerOn(GeoPoint point) {
		Point2 t = geoToTile(point);
		int tileX = t.getX() / tileWidth;
		int tileY = t.getY() / tileHeight;
		int offsetX = t.getX() % tileWidth;
		int offsetY = t.getY() % tileHeight;
		TileIndex idx = new TileIndex(tileX, tileY, offsetX, offsetY);
		Point2 p = new Point2(0, 0);
		// With an even tile count the grid centre lies on a tile boundary, so the offset is used
		// as is. With an odd count it lies mid-tile, so half a tile is subtracted.
		if (tilesAcross % 2 == 0) {
			p.setX(idx.getOffsetX());
		} else {
			p.setX(idx.getOffsetX() - tileWidth / 2);
		}
		if (tilesDown % 2 == 0) {
			p.setY(idx.getOffsetY());
		} else {
			p.setY(idx.getOffsetY() - tileHeight / 2);
		}
		// The origin is chosen so that the target tile sits at index count/2 of the grid.
		tileOriginX = idx.getTileX() - tilesAcross / 2;
		tileOriginY = idx.getTileY() - tilesDown / 2;
		viewport.setCenter(mapPixelWidth / 2, mapPixelHeight / 2);
		viewport.translate(p.getX(), p.getY());
		int mx = 0;
		int nx = 0;
		// These loops move the viewport back inside the grid one whole tile at a time, counting
		// the moves in mx and nx.
		while (viewport.getRight() > mapPixelWidth) {
			viewport.translate(-tileWidth, 0);
			mx--;
		}
		while (viewport.getLeft() < 0) {
			viewport.translate(tileWidth, 0);
			mx++;
		}
		while (viewport.getBottom() > mapPixelHeight) {
			viewport.translate(0, -tileHeight);
			nx--;
		}
		while (viewport.getTop() < 0) {
			viewport.translate(0, tileHeight);
			nx++;
		}
		// The origin shifts opposite to the viewport moves so the same absolute pixels stay under
		// the view, and the extent moves by the same counts scaled by resolution.
		if (mx != 0 || nx != 0) {
			extent.offset(mx * resolutionAt(zoomLevel), -nx * resolutionAt(zoomLevel));
			tileOriginX -= mx;
			tileOriginY -= nx;
		}
	}
}
