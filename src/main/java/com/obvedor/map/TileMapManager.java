package com.obvedor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.provider.Settings;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.mapconfig.TileSize;
import com.obvedor.core.threadpool.ThreadPool;
import com.obvedor.map.bitmaps.MapResources;
import com.obvedor.map.bitmaps.DecimalFormatter;
import com.obvedor.map.bitmaps.TileBitmaps;
import com.obvedor.map.layer.MapMode;
import com.obvedor.map.layer.TileLayer;
import com.obvedor.map.settings.SettingsManager;

import java.util.Vector;

/**
 * MapTile manager class
 */
public final class TileMapManager implements TextListener, MapTileListener {

    /**
     * Zoom bounds are read once from the shared MapConfig when the class loads. They also size the
     * resolution table below.
     */
    public static final int minZoom = MapConfig.getInstance().getMinZoom();
    public static final int maxZoom = MapConfig.getInstance().getMaxZoom();

    private int originTileX;
    private int originTileY;

    private int prevOriginX;
    private int prevOriginY;

    private GeoPoint centerPoint;

    int zoomLevel;

    /**
     * Has one slot per zoom level from minZoom to maxZoom inclusive. It is filled in the
     * constructor, where each level halves the one before.
     */
    private double[] resolutions = new double[maxZoom - minZoom + 1];

    private int drawX = 0;
    private int drawY = 0;

    private int loadedTileCount = 0;

    boolean dirty = false;

    private GeoRect tileCache = new GeoRect();

    MapMode mode = MapMode.MAP_VIEW;
    private boolean drawingTiles = false;

    private TileUrlBuilder urlBuilder;

    private boolean showMessage = true;
    private String message = "Your key is not valid";

    private Paint paint = new Paint();
    private int textSize = 16;

    private int tileSize = 256;
    private boolean enabled = true;
    private boolean tilesVisible = true;

    private double baseResolution;

    private Context context;
    private Refreshable callback;
    private int colCount;
    private int rowCount;
    private MapTile[][] tiles;
    private MapTile[][] pendingTiles;

    private int pixelWidth;
    private int pixelHeight;


    private CopyrightOverlay tileRequester;

    private DrawState drawState;

    private Bitmap tileBitmap;
    private Bitmap blankBitmap;

    private Bounds viewport;
    private String androidId;

    private int centerX;
    private int centerY;

    /**
     * Set in the constructor by casting the Refreshable callback. The callback passed in must
     * therefore be a TileLayer.
     */
    TileLayer container;

    /**
     * Converts mercator coordinates to lat/lon
     *
     * @param mc MercatorPoint
     * @return GeoPoint
     */
    private static GeoPoint mercatorToGeo(MercatorPoint mc) {
        // Shifts a 0..360 by 0..180 mercator-space value back to a longitude and latitude centred
        // on zero. For example, (180, 90) becomes (0, 0).
        double lon = mc.getX() - 180;
        double lat = 90 - mc.getY();
        return new GeoPoint(lon, lat);
    }

    /**
     * Gets the current map resolution
     *
     * @param zoom int
     * @return double
     */
    private double resolutionAt(int zoom) {
        // Out-of-range zoom levels are clamped to the nearest end of the range instead of
        // throwing.
        if (zoom < minZoom) {
            return resolutions[0];
        }
        if (zoom > maxZoom) {
            return resolutions[maxZoom - minZoom];
        }
        return resolutions[zoom - minZoom];
    }

    /**
     * Converts a Point2 to a GeoPoint
     *
     * @param point Point2
     * @return GeoPoint
     */
    private GeoPoint tileToGeo(Point2 point) {
        return mercatorToGeo(tileToMercator(offsetTile(point)));
    }

    /**
     * Turns a pixel position inside the grid into an absolute pixel position by adding the origin
     * tile's pixel offset. With 256px tiles and origin (10, 4), point (5, 6) becomes (2565, 1030).
     */
    private Point2 offsetTile(Point2 point) {
        int x = (originTileX * tileSize) + point.getX();
        int y = (originTileY * tileSize) + point.getY();
        return new Point2(x, y);
    }

    /**
     * Convers a GeoPoint to a Point2
     *
     * @param geoPoint GeoPoint
     * @return Point2
     */
    private Point2 geoToTile(GeoPoint geoPoint) {
        double x = geoPoint.getLatitude() + 180;
        double y = 90 - geoPoint.getLongitude();

        MercatorPoint mc = new MercatorPoint(x, y);


        // Dividing by degrees per pixel at the current zoom gives an absolute pixel position,
        // rounded to whole pixels.
        int xx = MathUtils.round(mc.getX() / resolutionAt(zoomLevel));
        int yy = MathUtils.round(mc.getY() / resolutionAt(zoomLevel));
        return new Point2(xx, yy);
    }

    /**
     * Inverse of the pixel scaling in geoToTile: absolute pixels times degrees per pixel.
     */
    private MercatorPoint tileToMercator(Point2 point) {
        double x = point.getX() * resolutionAt(zoomLevel);
        double y = point.getY() * resolutionAt(zoomLevel);
        return new MercatorPoint(x, y);
    }

    /**
     * Create a new tilemap manager
     *
     * @param context  Android context
     * @param callback Refreshable
     */
    public TileMapManager(Context context, Refreshable callback, int width, int height, TileSize tileSize, TileUrlBuilder urlBuilder) {
        this.context = context;
        this.callback = callback;
        // The callback doubles as the owning layer, so it has to be a TileLayer or the cast
        // throws.
        this.container = (TileLayer) callback;

        if (tileSize == TileSize.TILE_128x128){
            this.tileSize = 128;
        } else {
            this.tileSize = 256;
        }

        // Degrees per pixel when the whole 360 degrees fits in one tile. For 256px tiles this is
        // 1.40625; for 128px tiles it is 2.8125.
        this.baseResolution = 360 / ((double) this.tileSize) * 1.0;

        // Slot 0 holds minZoom, whose resolution is the base halved minZoom times.
        this.resolutions[0] = baseResolution / (1 << minZoom);
        // Each level halves the resolution. With 256px tiles and minZoom 0, slot 1 is 0.703125 and
        // slot 2 is 0.3515625.
        for (int i = 1; i < resolutions.length; i++) {
            resolutions[i] = resolutions[i - 1] / 2.0;
        }

        // The grid holds two more tiles than fit on screen, so there is spare margin while
        // panning. A height of 800 with 256px tiles gives 800/256 + 2 = 5. colCount follows the
        // height, rowCount the width, and arrays are indexed [colCount][rowCount].
        this.colCount = (height / this.tileSize) + 2;
        this.rowCount = (width / this.tileSize) + 2;

        this.urlBuilder = urlBuilder;

        this.tiles = new MapTile[this.colCount][this.rowCount];

        this.pendingTiles = new MapTile[this.colCount][this.rowCount];

        for (int i = 0; i < this.colCount; i++) {
            for (int j = 0; j < this.rowCount; j++) {
                this.pendingTiles[i][j] = null;
            }
        }


        // Pixel size of the whole tile grid. A width of 480 with 256px tiles gives rowCount 3 and
        // pixelWidth 768.
        this.pixelWidth = rowCount * this.tileSize;
        this.pixelHeight = colCount * this.tileSize;

        this.tileRequester = new CopyrightOverlay(this);

        this.drawState = new DrawState();
        // If loading fails, the exception is swallowed and the bitmaps stay null.
        try {
            tileBitmap = TileBitmaps.getTile(1, tileSize);
            blankBitmap = TileBitmaps.getTile(0, tileSize);
        } catch (Exception e) {
        }

        viewport = new Bounds(width, height);

        MapResources.initialize();

        // Read once here and exposed through getAndroidId.
        this.androidId = Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);

        paint.setARGB(0xff, 0xff, 0xff, 0xff);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Half the view size. draw uses it to centre the message text.
        centerX = width / 2;
        centerY = height / 2;
    }

    /**
     * Converts geo coordinates to pixel coordinates of the current view
     *
     * @param geoPoint GeoPoint
     * @return Point2
     */
    public final Point2 geoToScreen(GeoPoint geoPoint) {
        Point2 tile = geoToTile(geoPoint);

        int x = tile.getX() - (this.originTileX * tileSize) - viewport.getLeft();
        int y = tile.getY() - (this.originTileY * tileSize) - viewport.getTop();
        return new Point2(x, y);
    }

    /**
     * Returns the current mode.
     *
     * @return MapMode
     */
    public final MapMode getMode() {
        return mode;
    }

    /**
     * Converts screen coordinates to latlon coordinates of the tilemap layer
     *
     * @param point Point2
     * @return GeoPoint
     */
    public final GeoPoint screenToGeo(Point2 point) {
        GeoRect bbox = this.getViewBounds();

        GeoPoint tl = new GeoPoint(bbox.getLeft(), bbox.getTop());
        GeoPoint br = new GeoPoint(bbox.getRight(), bbox.getBottom());
        double dX = tl.getLongitude() - br.getLongitude();
        double dY = br.getLatitude() - tl.getLatitude();

        double lon = tl.getLatitude() + dY * point.getX() / viewport.getWidth();
        double lat = tl.getLongitude() - dX * point.getY() / viewport.getHeight();

        GeoPoint res = new GeoPoint(lon, lat);

        return res;
    }


    /**
     * Sets the zoom level.
     *
     * @param level int
     */
    public final void setZoomLevel(int level) {
        if (level > 20) {
            zoomLevel = 20;
        } else if (level < 3) {
            zoomLevel = 3;
        } else {
            zoomLevel = level;
        }
    }

    /**
     * Draws the tile grid, or the message when tiles are not being drawn
     *
     * @param canvas Canvas
     * @param x      int
     * @param y      int
     */
    public final void draw(Canvas canvas, int x, int y) {


        // The draw offset is only recorded at scale 1. At any other scale the last recorded offset
        // keeps being used.
        if (container.getScale() == 1){
            this.drawX = x;
            this.drawY = y;
        }

        // Even when disabled, a redraw is still posted so the view keeps invalidating.
        if (!this.enabled) {
            this.container.mapView.postInvalidate();
            return;
        }

        int drawX = this.drawX;
        int drawY = this.drawY;

        try {
            if (this.drawingTiles) {
                // This translate is undone after the loop by the exact opposite translate. The two
                // must stay paired or every later drawing on this canvas shifts.
                canvas.translate(drawX - viewport.getLeft(), drawY - viewport.getTop());

                for (int i = 0; i < this.rowCount; i++) {
                    for (int j = 0; j < this.colCount; j++) {
                        if (drawState.isDrawEnabled()) {
                            canvas.drawBitmap(tileBitmap, i * this.tileSize, j * this.tileSize, null);
                        }

                        // The first index is the grid row (vertical) and the second the column,
                        // matching onResult's placement.
                        MapTile tile = this.tiles[j][i];
                        if (tile != null) {
                            int xx = tile.getColumn() - originTileX;
                            int yy = tile.getRow() - originTileY;

                            // While the layer is interactive and the touch phase is not 2, tiles are
                            // positioned against the previous origin, so the picture stays put
                            // until the pending grid is swapped in.
                            if (container.isInteractive() && container.mapView.getTouchPhase()!=2) {
                                xx = tile.getColumn() - prevOriginX;
                                yy = tile.getRow() - prevOriginY;
                            }

                            // Bitmaps may be recycled elsewhere, and drawing a recycled bitmap
                            // throws.
                            if (tile.getBitmap() != null && !tile.getBitmap().isRecycled()) {
                                canvas.drawBitmap(tile.getBitmap(), xx * this.tileSize, yy * this.tileSize, null);
                            }
                        }
                    }
                }

                canvas.translate(-(drawX - viewport.getLeft()), -(drawY - viewport.getTop()));
            } else if (showMessage) {
                canvas.drawColor(Color.BLACK);

                Rect rText = new Rect();
                this.paint.getTextBounds(message, 0, message.length(), rText);
                this.paint.getTextBounds(message, 0, message.length(), rText);
                int h = 0;
                int w = 0;

                h = rText.height();
                w = (int) this.paint.measureText(message);

                // The text fits on one line when it is narrower than the view, which is twice
                // centerX.
                if (w < centerX * 2) {

                    int textX = centerX - (rText.width() / 2);
                    int textY = centerY - (rText.height() / 2);

                    canvas.drawText(message, textX, textY, this.paint);
                } else {
                    // Text is wider than the view, so it is drawn as wrapped lines
                    x = 0;
                    Vector rets = DecimalFormatter.wrapText(message, container.mapView.getViewWidth(), paint);
                    // Starts half the line block above centre. Each line then advances by one text
                    // height before it is drawn.
                    int ypos = centerY - (rets.size() / 2) * h;

                    for (int i = 0; i < rets.size(); ++i) {
                        ypos += rText.height();
                        canvas.drawText((String) rets.get(i), x, ypos, paint);
                    }
                }
            }

        } catch (Exception e) {
        }

        // Posted after every draw, so drawing runs continuously.
        this.container.mapView.postInvalidate();
    }

    /**
     * Called when a tile has an available instance
     *
     * @param tile MapTile
     */
    @Override
    public final void onResult(MapTile tile) {
        // Results for another zoom level or mode are dropped. They are late arrivals from an
        // earlier request.
        if (tile.getZoom() != zoomLevel) {
            return;
        }

        if (tile.getSource() != mode) {
            return;
        }


        // Drops tiles whose position relative to the origin falls outside the grid. This happens
        // after a pan has moved the origin.
        if (tile.getRow() - originTileY > colCount - 1 || tile.getColumn() - originTileX > rowCount - 1) {
            return;
        }

        if (tile.getRow() - originTileY < 0 || tile.getColumn() - originTileX < 0) {
            return;
        }

        this.pendingTiles[tile.getRow() - originTileY][tile.getColumn() - originTileX] = tile;
        dirty = true;

        loadedTileCount++;

        // At scale 1 or touch phase 2, tiles go straight into the visible grid. Otherwise they collect in
        // the pending grid until enough have arrived.
        if (container.mapView.getTouchPhase()==2 || container.getScale()==1) {
            this.tiles[tile.getRow() - originTileY][tile.getColumn() - originTileX] = tile;
        } else {
            // Swap in the pending grid once half of its tiles have arrived
            if (loadedTileCount >= (colCount * rowCount) / 2) {
                container.setEnabled(false);
                container.resetZoom();

                this.clearTiles();

                for(int i=0;i<colCount;i++){
                    for(int j=0;j<rowCount;j++){
                        this.tiles[i][j] = this.pendingTiles[i][j];
                        this.pendingTiles[i][j]=null;
                    }
                }

                // Recentres on the point stored by the last centerOn call, so centerOn must have
                // run before tiles arrive.
                centerOn(centerPoint);
            }
        }

        // Every accepted tile triggers a repaint.
        this.callback.refresh();
    }

    /**
     * Sets the current DrawState
     *
     * @param drawState DrawState
     */
    public final void setDrawState(DrawState drawState) {
        this.drawState = drawState;
    }

    /**
     * Sets the current mode
     *
     * @param mode MapMode
     */
    public final void setMode(MapMode mode) {
        this.mode = mode;
    }

    /**
     * Sets the tile URL builder
     *
     * @param urlBuilder TileUrlBuilder
     */
    public final void setUrlBuilder(TileUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    /**
     * Used to communicate errors and notifications from the CopyrightOverlay
     *
     * @param text  String
     * @param color int
     */
    @Override
    public final void onText(String text, int color) {
        ((Activity) context).runOnUiThread(new MessageRunnable(this, text, color));
    }

    /**
     * Sets whether or not the overlay is enabled
     *
     * @param enabled boolean
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fits the map to the specified bounding boxes
     *
     * @param points GeoPoint[]
     */
    public final void fitBounds(GeoPoint[] points) {
        // Leaves a 30 pixel margin so the fitted points are not drawn against the view edge.
        int w = viewport.getWidth() - 30;
        int h = viewport.getHeight() - 30;

        // Get center
        double lx = 0.0;
        double ly = 0.0;

        // The centre is the plain average of the points, so an empty array divides by zero.
        for (int i = 0; i < points.length; i++) {
            lx += points[i].getLatitude();
            ly += points[i].getLongitude();
        }

        lx = lx / points.length;
        ly = ly / points.length;

        // Get largest distance from the center
        double dx = 0.0;
        double dy = 0.0;

        for (int i = 0; i < points.length; i++) {
            double ldx = Math.abs(points[i].getLatitude() - lx);
            double ldy = Math.abs(points[i].getLongitude() - ly);

            if (ldx > dx) {
                dx = ldx;
            }
            if (ldy > dy) {
                dy = ldy;
            }
        }

        // The degrees per pixel needed so the widest spread from the centre, on either axis, fits
        // the view.
        double res = Math.max((2.0 * dx) / w, (2.0 * dy) / h);

        zoomLevel = maxZoom;
        // Walks down from maxZoom and stops at the first level whose resolution is at least the
        // required one.
        while (zoomLevel >= minZoom) {
            if (res <= resolutionAt(zoomLevel)) {
                break;
            }
            zoomLevel--;
        }

        centerOn(new GeoPoint(lx, ly));
    }

    /**
     * Translates the current view by the specified offsets.
     * Returns a boolean indicating whether or not the panned layer extends
     * beyond the bounds of the view
     *
     * @param xOffset int
     * @param yOffset int
     * @return boolean
     */
    public final boolean panBy(int xOffset, int yOffset) {
        boolean retVal = false;

        // The viewport is moved first. The loops below then pull it back inside the grid one whole
        // tile at a time, counting how many tiles it moved.
        viewport.translate(xOffset, yOffset);

        int dX = 0;
        int dY = 0;

        while (viewport.getRight() > this.pixelWidth) {
            viewport.translate(-tileSize, 0);
            dX--;
        }

        while (viewport.getLeft() < 0) {
            viewport.translate(tileSize, 0);
            dX++;
        }

        while (viewport.getBottom() > this.pixelHeight) {
            viewport.translate(0, -tileSize);
            dY--;
        }

        while (viewport.getTop() < 0) {
            viewport.translate(0, tileSize);
            dY++;
        }

        if (dX != 0 || dY != 0) {
            double resol = resolutionAt(this.zoomLevel);
            // The cached geographic rectangle moves by the same number of tiles, expressed in
            // degrees. The y sign is flipped because pixel y grows downward.
            tileCache.translate(dX * resol, -dY * resol);

            // Both the current and previous origins shift, so draw's interactive positioning stays
            // consistent.
            this.originTileX -= dX;
            this.originTileY -= dY;

            prevOriginX -= dX;
            prevOriginY -= dY;

            // If the shift is smaller than the grid, existing tiles are slid over and only the
            // uncovered strip is fetched. Otherwise the whole grid is cleared and reloaded.
            if (Math.abs(dX) < this.rowCount && Math.abs(dY) < this.colCount) {

                // A negative dX means the origin moved right. Tiles slide left and the right-hand
                // columns are emptied and fetched.
                if (dX < 0) {
                    for (int y = 0; y < this.colCount; y++) {
                        for (int x = 0; x < this.rowCount - 1; x++) {
                            this.tiles[y][x] = this.tiles[y][x + 1];
                        }
                    }

                    for (int y = 0; y < this.colCount; y++) {
                        this.tiles[y][this.rowCount - 1] = null;
                    }
                    this.callback.refresh();

                    TileRefreshTask refresh = new TileRefreshTask(this);
	                // Fetches the -dX new columns at the right edge. With rowCount 3 and dX -1,
	                // that is the single column originTileX + 2.
	                refresh.start(originTileX + this.rowCount + dX, originTileY,
	                              -dX, this.colCount);

                } else if (dX > 0) {
                    for (int y = 0; y < this.colCount; y++) {
                        for (int x = this.rowCount - 1; x > 0; x--) {
                            this.tiles[y][x] = this.tiles[y][x - 1];
                        }
                    }

                    for (int y = 0; y < this.colCount; y++) {
                        this.tiles[y][0] = null;
                    }

                    this.callback.refresh();

                    TileRefreshTask refresh = new TileRefreshTask(this);
	                refresh.start(originTileX, originTileY, dX, this.colCount);

                }

                // Same sliding for rows. A negative dY empties and fetches the bottom rows, a
                // positive dY the top rows.
                if (dY < 0) {
                    for (int x = 0; x < this.rowCount; x++) {
                        for (int y = 0; y < this.colCount - 1; y++) {
                            this.tiles[y][x] = this.tiles[y + 1][x];
                        }
                    }

                    for (int x = 0; x < this.rowCount; x++) {
                        this.tiles[this.colCount - 1][x] = null;
                    }

                    this.callback.refresh();

                    TileRefreshTask refresh = new TileRefreshTask(this);
	                refresh.start(originTileX, originTileY + this.colCount + dY, this.rowCount, -dY);

                } else if (dY > 0) {
                    for (int x = 0; x < this.rowCount; x++) {
                        for (int y = this.colCount - 1; y > 0; y--) {
                            this.tiles[y][x] = this.tiles[y - 1][x];
                        }
                    }

                    for (int x = 0; x < this.rowCount; x++) {
                        this.tiles[0][x] = null;
                    }

                    this.callback.refresh();

                    TileRefreshTask refresh = new TileRefreshTask(this);
	                refresh.start(originTileX, originTileY, this.rowCount, dY);

                }

            } else {
                clearTiles();
                this.refreshTiles();
            }
        }

        // Returns true only when the origin moved by at least one tile. A pan within a tile only
        // notifies about the route.
        if (dX != 0 || dY != 0) {
            retVal = true;
            this.container.notifyRouteChanged();
            tileRequester.update(getWorldBounds(), zoomLevel, mode != MapMode.MAP_VIEW);
        } else {
            if (xOffset != 0 || yOffset != 0) {
                this.container.notifyRouteChanged();
            }
        }
        return retVal;
    }

    /**
     * Gets the url builder used to create each tile url
     *
     * @return TileUrlBuilder
     */
    public final TileUrlBuilder getUrlBuilder() {
        return urlBuilder;
    }

    /**
     * Centers the layer on the specified point
     *
     * @param geoPoint GeoPoint
     */
    public final void centerOn(GeoPoint geoPoint) {
        // Stored so onResult can recentre here after swapping in the pending grid.
        centerPoint = geoPoint;

        Point2 point = geoToTile(geoPoint);

        // Splits the absolute pixel into a tile index and an offset within that tile. With 256px
        // tiles, pixel 600 is tile 2 at offset 88.
        int iX = point.getX() / this.tileSize;
        int iY = point.getY() / this.tileSize;

        int oX = point.getX() % this.tileSize;
        int oY = point.getY() % this.tileSize;

        TileIndex ti = new TileIndex(iX, iY, oX, oY);

        Point2 panTo = new Point2(0, 0);
        // With an odd tile count the centre tile sits half a tile off the grid centre, so the pan
        // is shifted by half a tile.
        if (this.rowCount % 2 == 0) {
            panTo.setX(ti.getOffsetX());
        } else {
            panTo.setX(ti.getOffsetX() - this.tileSize / 2);
        }

        if (this.colCount % 2 == 0) {
            panTo.setY(ti.getOffsetY());
        } else {
            panTo.setY(ti.getOffsetY() - this.tileSize / 2);
        }

        // The previous origin only keeps its old value when both origin coordinates are non-zero.
        // Otherwise it takes the new origin.
        if (originTileX != 0 && originTileY != 0) {
            prevOriginX = originTileX;
            prevOriginY = originTileY;
        } else {
            prevOriginX = ti.getTileX() - rowCount / 2;
            prevOriginY = ti.getTileY() - colCount / 2;
        }

        // Places the target tile near the middle of the grid.
        originTileX = ti.getTileX() - rowCount / 2;
        originTileY = ti.getTileY() - colCount / 2;

        // Resets the viewport to the grid centre and pans to the exact offset, but only at scale
        // 1.
        if (container.getScale() == 1){
            viewport.setCenter(pixelWidth / 2, pixelHeight / 2);
            panBy(panTo.getX(), panTo.getY());
        }
    }

    /**
     * Sets whether or not the overlay tiles are visible
     *
     * @param visible boolean
     */
    public final void setTilesVisible(boolean visible) {
        this.tilesVisible = visible;
    }

    /**
     * Gets the current DrawState
     * (DrawState indicates whether or not the drawing of the overlay is enabled
     * through its isDrawEnabled() method)
     *
     * @return DrawState
     */
    public final DrawState getDrawState() {
        return drawState;
    }

    /**
     * Gets the tilesize of the overlay
     *
     * @return int
     */
    public final int getTileSize() {
        return tileSize;
    }

    /**
     * Indicates whether or not the overlay has been enabled
     *
     * @return boolean
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Indicates whether or not the tiles are visible
     *
     * @return boolean
     */
    public final boolean isTilesVisible() {
        return tilesVisible;
    }

    /**
     * Gets the blank tile
     *
     * @return Bitmap
     */
    public final Bitmap getBlankBitmap() {
        return blankBitmap;
    }

    /**
     * Gets the Android id of the device
     *
     * @return String
     */
    public final String getAndroidId() {
        return androidId;
    }

    /**
     * Clears the current tile grid.
     */
    public final void clearTiles() {
        // Only the visible grid is emptied. The pending grid is left as it is.
        for (int i = 0; i < this.colCount; i++) {
            for (int j = 0; j < this.rowCount; j++) {
                this.tiles[i][j] = null;
            }
        }

        this.callback.refresh();
    }

    /**
     * Gets the center geocoordinates of the current view
     *
     * @return GeoPoint
     */
    public final GeoPoint getCenter() {
        Point2 centerPoint = viewport.getCenter();
        return this.tileToGeo(centerPoint);
    }

    /**
     * Gets the current bounds of the view
     *
     * @return GeoRect
     */
    public final GeoRect getViewBounds() {
        Point2 topLeft = new Point2(viewport.getLeft(), viewport.getBottom());
        Point2 bottomRight = new Point2(viewport.getRight(), viewport.getTop());

        GeoPoint tLeft = mercatorToGeo(tileToMercator(offsetTile(topLeft)));
        GeoPoint bRight = mercatorToGeo(tileToMercator(offsetTile(bottomRight)));

        return new GeoRect(tLeft.getLatitude(), tLeft.getLongitude(), bRight.getLatitude(), bRight.getLongitude());
    }

    /**
     * Gets the world bounds of the layer
     *
     * @return GeoRect
     */
    public final GeoRect getWorldBounds() {
        Point2 topLeft = new Point2(0, this.pixelHeight);
        Point2 bottomRight = new Point2(this.pixelWidth, 0);

        GeoPoint tl = mercatorToGeo(tileToMercator(offsetTile(topLeft)));
        GeoPoint br = mercatorToGeo(tileToMercator(offsetTile(bottomRight)));

        return new GeoRect(tl.getLatitude(), tl.getLongitude(), br.getLatitude(), br.getLongitude());
    }

    /**
     * Gets the current zoom level
     *
     * @return int
     */
    public final int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Refreshes the current tile grid
     */
    public final void refreshTiles() {
        // Tiles are requested only when settings are ready. Otherwise drawing switches to the
        // settings error message.
        if (SettingsManager.getInstance().isReady()) {
            this.drawingTiles = true;

            tileRequester.update(getWorldBounds(), zoomLevel, mode != MapMode.MAP_VIEW);
            container.notifyRouteChanged();

            MapConfig.getInstance().isReady();

            // Resets the count that onResult uses to decide when to swap in the pending grid.
            loadedTileCount = 0;

            ThreadPool.initialize();
            // Removes this manager's queued tile jobs (tagged with its identity) so stale requests
            // do not compete with this refresh.
            ThreadPool.getInstance().removeByPriority(System.identityHashCode(this));

    	    TileRefreshTask refresh = new TileRefreshTask(this);
    	    // Requests the whole grid from the current origin.
    	    refresh.start(originTileX, originTileY, this.rowCount, this.colCount);

        } else {
            this.drawingTiles = false;
            this.message = SettingsManager.getInstance().getErrorMessage();
        }
    }

    /**
     * Indicates whether or not a tile has arrived since the last tile request
     */
    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Gets the amount of vertical tiles in the current view
     *
     * @return int
     */
    public final int getColCount() {
        return colCount;
    }

    /**
     * Gets the amount of horizontal tiles in the current view
     *
     * @return int
     */
    public final int getRowCount() {
        return rowCount;
    }

    /**
     * Gets the y-position of the tile origin
     *
     * @return int
     */
    public final int getOriginY() {
        return originTileY;
    }

    /**
     * Gets the x-position of the tile origin
     *
     * @return int
     */
    public final int getOriginX() {
        return originTileX;
    }

    /**
     * Zooms in to the next level
     */
    public final boolean zoomIn() {
        boolean res = false;

        // Zooming stops at 20 and 3, the same limits setZoomLevel clamps to.
        if (zoomLevel < 20) {
            // The view centre is captured before the zoom level changes, because the pixel-to-geo
            // conversion depends on it.
            GeoPoint current = tileToGeo(viewport.getCenter().copy());
            zoomLevel++;
            centerOn(current);
            clearTiles();
            res =  true;
        }

        return res;
    }

    /**
     * Zooms out to the previous level
     */
    public final boolean zoomOut() {
        boolean res = false;

        if (zoomLevel > 3) {
            GeoPoint current = tileToGeo(viewport.getCenter().copy());

            zoomLevel--;
            centerOn(current);

            clearTiles();
            res =  true;
        }

        return res;
    }

}
