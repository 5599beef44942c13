/*
 * Map view that turns touch gestures into panning, flinging, pinch zooming, double-tap zooming and
 * long-press address lookup over a stack of layers. Each touch goes to a gesture dispatcher's
 * handler and then to a GestureDetector, whose callbacks land here. Nearly every action is skipped
 * until SettingsManager reports ready. Zoom and centre changes are applied to each layer that is a
 * MapViewport. refreshView then re-centres all of them on the primary layer's centre and zoom and
 * reloads their tiles. The fling animation keeps its state in fields that onFling sets and that
 * the static stepFlingAnimation reads on each posted frame.
 */
package com.obvedor.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.base.Marker;
import com.obvedor.map.gesture.GestureDispatcher;
import com.obvedor.map.gesture.GestureHandler;
import com.obvedor.map.layer.Layer;
import com.obvedor.map.layer.TileLayer;
import com.obvedor.map.net.ReverseGeocodeRequest;
import com.obvedor.map.settings.SettingsManager;

import java.util.Enumeration;

public class AGMapCanvas extends AGMapView
    implements android.view.GestureDetector.OnDoubleTapListener, android.view.GestureDetector.OnGestureListener, ResultListener
{

    /**
     * Both constructors set identical defaults and wiring, so a change to one has to be repeated
     * in the other. The primary tile layer is added only after the gesture detector and touch
     * handler exist.
     */
    public AGMapCanvas(Context context, int width, int height)
    {
        super(context, width, height);
        flingThreshold = 200;
        minZoomMessage = "Minimum zoom level reached.";
        maxZoomMessage = "Maximum zoom level reached.";
        zoomLimit = 100;
        sizeInitialized = false;
        scaleFactor = 0.0F;
        panOffsetY = 0.0F;
        lastZoomLevel = 0;
        pendingPanX = 0;
        pendingPanY = 0;
        panX = 0;
        panY = 0;
        zoomStep = 0;
        zoomPending = false;
        transformMatrix = new Matrix();
        mapView = this;
        primaryLayer = new TileLayer(this, new MapTileUrlBuilder());
        setFocusable(true);
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(true);
        touchHandler = (new GestureDispatcher(context, new MapGestureListener(this), mapView)).getHandler();
        setBackgroundColor(0xffeeeeee);
        toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        addLayer(primaryLayer);
    }

    /**
     * Constructor used when the view is built from attributes, as AGMapLayout does; it does the
     * same setup as the size-based one.
     */
    public AGMapCanvas(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        flingThreshold = 200;
        minZoomMessage = "Minimum zoom level reached.";
        maxZoomMessage = "Maximum zoom level reached.";
        zoomLimit = 100;
        sizeInitialized = false;
        scaleFactor = 0.0F;
        panOffsetY = 0.0F;
        lastZoomLevel = 0;
        pendingPanX = 0;
        pendingPanY = 0;
        panX = 0;
        panY = 0;
        zoomStep = 0;
        zoomPending = false;
        transformMatrix = new Matrix();
        mapView = this;
        primaryLayer = new TileLayer(this, new MapTileUrlBuilder());
        setFocusable(true);
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(true);
        touchHandler = (new GestureDispatcher(context, new MapGestureListener(this), mapView)).getHandler();
        setBackgroundColor(0xffeeeeee);
        toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        addLayer(primaryLayer);
    }

    // Advances the fling animation by one frame and schedules the next frame until it is done.
    static void stepFlingAnimation(AGMapCanvas canvas)
    {
        // If settings are not ready, this frame does nothing and no further frame is posted, so
        // the fling stops here.
        if(SettingsManager.getInstance().isReady())
        {
            // Progress is the elapsed fraction of the animation window. For example, 100 ms into
            // the 400 ms window gives 0.25, and the interpolator then decides how far along the
            // total delta the map should be.
            float progress = (float)(System.currentTimeMillis() - canvas.animStartTime) / (canvas.animEndTime - canvas.animStartTime);
            float interpolation = canvas.interpolator.getInterpolation(progress);
            float dx = canvas.animDeltaX * interpolation;
            float dy = interpolation * canvas.animDeltaY;
            // The transform is reset to the copy taken when the fling began, not built up frame by
            // frame.
            canvas.transformMatrix.set(canvas.startMatrix);
            if(SettingsManager.getInstance().isReady())
            {
                // dx and dy run from the fling's start; the layers take only this frame's part.
                canvas.superUpdateOverlays((int)dx - canvas.animDoneX, (int)dy - canvas.animDoneY);
                canvas.animDoneX = (int)dx;
                canvas.animDoneY = (int)dy;
                canvas.invalidate();
            }
            // New frames keep being posted while progress is below 1, so the last frame may run
            // slightly past the 400 ms window with progress above 1.
            if(progress < 1.0F)
                canvas.post(new CanvasInvalidateTask(canvas));
        }
    }

    // Runs the next frame of a fling.
    final void redraw()
    {
        stepFlingAnimation(this);
    }

    /**
     * Adds a second tile layer built with the traffic URL builder. Each call creates and adds one
     * more layer.
     */
    public final void initLayer()
    {
        secondaryLayer = new TileLayer(this, new TrafficTileUrlBuilder());
        secondaryLayer.setMapStyle("#Mapvendor@");
        addLayer(secondaryLayer);
        secondaryLayer.clearRoute();
    }

    /**
     * Completes the long-press lookup: the progress dialog opened in onLongPress is dismissed
     * whether or not the response succeeded.
     */
    @Override
    public final void onLocation(ServerResponse response)
    {
        if(progressDialog != null)
            progressDialog.dismiss();
        if(response.isSuccessful())
            response.getResult();
    }

    /**
     * For each viewport layer, it centres and zooms, clears the tiles, then loads again. Clearing
     * first drops tiles from the previous zoom so they are not mixed with new ones.
     */
    public final void zoomCenteredAt(GeoPoint center, int zoomLevel)
    {
        Enumeration enumeration = layers.elements();
        while(enumeration.hasMoreElements())
        {
            Layer layer = (Layer)enumeration.nextElement();
            if(layer instanceof MapViewport)
            {
                ((MapViewport)layer).centerOnWithZoom(center, zoomLevel);
                ((MapViewport)layer).clearTiles();
                ((MapViewport)layer).loadTiles();
            }
        }
        MapConfig.getInstance().isReady();
    }

    public final void setPoints(GeoPoint points[])
    {
        primaryLayer.setRoute(points);
        refreshView();
    }

    /**
     * The centre and zoom are read from the primary layer once, before the loop, so every viewport
     * lines up with it. Unlike zoomCenteredAt, it keeps the tiles already loaded.
     */
    public final void refreshLayers()
    {
        Enumeration enumeration = layers.elements();
        GeoPoint center = primaryLayer.getCenter();
        int zoomLevel = primaryLayer.getZoomLevel();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Layer layer = (Layer)enumeration.nextElement();
            if(layer instanceof MapViewport)
            {
                ((MapViewport)layer).centerOnWithZoom(center, zoomLevel);
                ((MapViewport)layer).loadTiles();
            }
        } while(true);
    }

    /**
     * Re-syncs every viewport to the primary layer's centre and zoom and reloads their tiles from
     * scratch.
     */
    public final void refreshView()
    {
        zoomCenteredAt(primaryLayer.getCenter(), primaryLayer.getZoomLevel());
    }

    /**
     * Asks each viewport to zoom in one step. The first viewport that refuses shows the
     * maximum-zoom toast and ends the method, so layers after it are not zoomed.
     */
    public final void zoomIn()
    {
        if(SettingsManager.getInstance().isReady())
        {
            Enumeration enumeration = layers.elements();
            boolean zoomed = false;
            while(enumeration.hasMoreElements())
            {
                Layer layer = (Layer)enumeration.nextElement();
                if(layer instanceof MapViewport)
                {
                    if(!((MapViewport)layer).zoomIn())
                    {
                        toast.cancel();
                        toast.setText(maxZoomMessage);
                        toast.show();
                        invalidate();
                        return;
                    }
                    zoomed = true;
                }
                if(zoomed)
                    refreshView();
            }
        }
    }

    /**
     * Asks each viewport to zoom out one step. A viewport that refuses shows the minimum-zoom
     * toast and ends the loop. Viewports that did zoom before it are still re-synced by
     * refreshView.
     */
    public final void zoomOut()
    {
        if(SettingsManager.getInstance().isReady())
        {
            Enumeration enumeration = layers.elements();
            boolean zoomed = false;
            while(enumeration.hasMoreElements())
            {
                Layer layer = (Layer)enumeration.nextElement();
                if(!(layer instanceof MapViewport))
                    continue;
                if(((MapViewport)layer).zoomOut())
                {
                    zoomed = true;
                    continue;
                }
                toast.cancel();
                toast.setText(minZoomMessage);
                toast.show();
                invalidate();
                break;
            }
            if(zoomed)
                refreshView();
        }
    }

    /**
     * dispatchTouch gets the first chance to consume the tap. Otherwise the tapped screen point
     * becomes the new centre of each viewport and each zooms in one level. The method returns true
     * in every case.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        if(SettingsManager.getInstance().isReady() && !dispatchTouch(event))
        {
            Point2 tap = new Point2((int)event.getX(), (int)event.getY());
            if(SettingsManager.getInstance().isReady())
            {
                GeoPoint geopoint = primaryLayer.screenToGeo(tap);
                Enumeration enumeration = layers.elements();
                boolean zoomed = false;
                while(enumeration.hasMoreElements())
                {
                    Layer layer = (Layer)enumeration.nextElement();
                    if(layer instanceof MapViewport)
                    {
                        ((MapViewport)layer).centerOn(geopoint);
                        if(((MapViewport)layer).zoomIn())
                            zoomed = true;
                    }
                }
                if(zoomed)
                    refreshView();
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event)
    {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The canvas is scaled about the pinch focus by the live gesture scale, so existing tiles
        // stretch while the pinch is under way. save and restore keep that scale from reaching
        // anything drawn later.
        float scale = mapView.getScale();
        canvas.save();
        canvas.scale(scale, scale, mapView.getFocusX(), mapView.getFocusY());
        super.onDraw(canvas);
        canvas.restore();
        // Touch phase 2 marks a pinch in progress; the zoom is applied only after it ends.
        if(mapView.getTouchPhase() == 2)
        {
            // Marks that a pinch happened, so the zoom change is applied once, on the first draw
            // after the phase leaves 2.
            zoomPending = true;
            primaryLayer.setEnabled(true);
            Enumeration enumeration = layers.elements();
            do
            {
                if(!enumeration.hasMoreElements())
                    break;
                Layer layer = (Layer)enumeration.nextElement();
                if(layer instanceof MapViewport)
                    ((MapViewport)layer).setEnabled(true);
            } while(true);
        } else
        if(zoomPending)
        {
            // The pinch focus is turned into a map position before zooming, so the point under the
            // fingers becomes the new centre.
            Point2 focus = new Point2(mapView.getFocusX(), mapView.getFocusY());
            GeoPoint focusPoint = primaryLayer.screenToGeo(focus);
            int zoomLevel = primaryLayer.getZoomLevel();
            // The final pinch scale is mapped to whole zoom steps, kept between 0 and 20. For
            // example, 0.4 gives one step out and 0.2 gives two steps out. A scale from 0.5 to
            // 1.49 gives no change. 2.0 gives one step in, 3.5 gives two and 6.0 gives three. With
            // zoom 19, 3.5 gives 20, because 19 + 1 is not below 20.
            if(scale < 1.0F)
            {
                if(scale <= 0.5F && scale > 0.25F)
                {
                    if(zoomLevel > 0)
                    {
                        zoomLevel--;
                    }
                } else
                if(scale <= 0.25F)
                {
                    // At zoom 1 with a scale at or below 0.25, this test fails and the next branch
                    // lowers the zoom to 0.
                    if(zoomLevel - 1 > 0)
                        zoomLevel -= 2;
                    else
                    if(zoomLevel > 0)
                        zoomLevel--;
                }
            } else
            if(scale > 1.0F)
            {
                if(scale > 1.49F && scale < 2.99F)
                {
                    if(zoomLevel < 20)
                        zoomLevel++;
                } else
                if(scale > 2.99F && scale < 4.99F)
                {
                    if(zoomLevel + 1 < 20)
                        zoomLevel += 2;
                    else
                    if(zoomLevel < 20)
                        zoomLevel++;
                } else
                if(scale > 4.99F)
                {
                    if(zoomLevel + 2 < 20)
                        zoomLevel += 3;
                    else
                    if(zoomLevel + 1 < 20)
                        zoomLevel += 2;
                    else
                    if(zoomLevel < 20)
                        zoomLevel++;
                }
            }
            // This applies the zoom through zoomCenteredAt, which clears and reloads each
            // viewport's tiles.
            zoomCenteredAt(focusPoint, zoomLevel);
            zoomPending = false;
        }
        // Asking for another draw on every frame keeps onDraw running, and that is how the end of
        // a pinch is noticed here without a new touch event.
        invalidate();
    }

    /**
     * The fling animates only when the pointer moved more than flingThreshold pixels on either
     * axis between the two events. For example, a velocity of 2000 px/s times -0.02 becomes a -40
     * px shift over 400 ms. The sign is flipped to match onScroll's distance sign, which
     * updateOverlays also receives. Once settings are ready, the fling counts as handled even
     * below the threshold.
     */
    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY)
    {
        boolean handled;
        if(!SettingsManager.getInstance().isReady())
        {
            handled = false;
        } else
        {
            int dx = (int)(event.getX() - event2.getX());
            int dy = (int)(event.getY() - event2.getY());
            if(dx > flingThreshold || dx < -flingThreshold || dy > flingThreshold || dy < -flingThreshold)
            {
                velocityX = -0.04F * velocityX / 2.0F;
                velocityY = -0.04F * velocityY / 2.0F;
                if(SettingsManager.getInstance().isReady())
                {
                    startMatrix = new Matrix(transformMatrix);
                    interpolator = new OvershootInterpolator();
                    animStartTime = System.currentTimeMillis();
                    animEndTime = animStartTime + 400L;
                    animDeltaX = velocityX;
                    animDeltaY = velocityY;
                    animDoneX = 0;
                    animDoneY = 0;
                    // Posting the first frame task starts the fling animation; the following
                    // frames are chained by stepFlingAnimation.
                    post(new CanvasInvalidateTask(this));
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
        // Needs both ready settings and a non-null geocodeTask. The pressed point is stored as a
        // map position, and a cancellable progress dialog is shown whose cancel listener holds the
        // reverse geocode request; onLocation dismisses it.
        if(SettingsManager.getInstance().isReady() && geocodeTask != null)
        {
            pressedPoint = primaryLayer.screenToGeo(new Point2((int)event.getX(), (int)event.getY()));
            getContext();
            ReverseGeocodeRequest reverseGeocodeTask = new ReverseGeocodeRequest(this, pressedPoint);
            progressDialog = ProgressDialog.show(getContext(), "Please Wait", "Retriveing Address", true, true, new DialogCancelListener(this, reverseGeocodeTask));
        }
    }

    /**
     * Pans are skipped while a pinch is in progress, and so is any single scroll step larger than
     * flingThreshold on either axis. The event still counts as handled.
     */
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY)
    {
        boolean handled = true;
        if(!SettingsManager.getInstance().isReady())
        {
            handled = false;
        } else
        if(mapView.getTouchPhase() != 2 && !(distanceX > flingThreshold) && !(distanceX < -flingThreshold) && !(distanceY > flingThreshold) && !(distanceY < -flingThreshold))
        {
            super.updateOverlays((int)distanceX, (int)distanceY);
            postInvalidate();
        }
        return handled;
    }

    @Override
    public void onShowPress(MotionEvent event)
    {
    }

    /**
     * The tap counts as handled only if dispatchTouch consumed it, and only once settings are
     * ready.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        boolean handled;
        if(SettingsManager.getInstance().isReady())
            handled = dispatchTouch(event);
        else
            handled = false;
        return handled;
    }

    /**
     * Returns false in every case, leaving the tap to onSingleTapConfirmed and the double-tap
     * callbacks.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        if(SettingsManager.getInstance().isReady())
        {
            Enumeration enumeration = layers.elements();
            do
            {
                if(!enumeration.hasMoreElements())
                    break;
                Layer layer = (Layer)enumeration.nextElement();
                if(layer instanceof MapViewport)
                {
                    MapConfig.getInstance().isReady();
                }
            } while(true);
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // resize runs on every size change. sizeInitialized only records that the first change has
        // been seen.
        resize(width, height);
        if(!sizeInitialized)
        {
            sizeInitialized = true;
            if(overlayListener != null)
            {
                Marker mapmarker = overlayListener;
            }
        }
    }

    /**
     * The dispatcher's handler sees every event before the GestureDetector, so it can track the
     * touch phase that onDraw and onScroll read. Only the detector's result is returned. Returning
     * false while settings are not ready means the view gets no further events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled;
        if(!SettingsManager.getInstance().isReady())
        {
            handled = false;
        } else
        {
            touchHandler.handleTouch(event);
            handled = gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    // Lets the static animation step reach the superclass implementation.
    private void superUpdateOverlays(int dx, int dy)
    {
        super.updateOverlays(dx, dy);
    }

    /**
     * Pixel distance used both as the minimum total movement for a fling and as the maximum single
     * scroll step.
     */
    private int flingThreshold;
    private GeoPoint pressedPoint;
    private ProgressDialog progressDialog;
    private MapOverlay geocodeTask;
    private Marker overlayListener;
    private String minZoomMessage;
    private String maxZoomMessage;
    private final int zoomLimit;
    private boolean sizeInitialized;
    float scaleFactor;
    float panOffsetY;
    int lastZoomLevel;
    int pendingPanX;
    int pendingPanY;
    int panX;
    int panY;
    int zoomStep;
    /**
     * Set during a pinch and cleared once onDraw has applied the resulting zoom.
     */
    private boolean zoomPending;
    /**
     * The map transform. Each fling frame resets it to startMatrix.
     */
    Matrix transformMatrix;
    AGMapView mapView;
    private GestureDetector gestureDetector;
    private GestureHandler touchHandler;
    private Toast toast;
    /**
     * Copy of transformMatrix taken when a fling starts.
     */
    Matrix startMatrix;
    Interpolator interpolator;
    /**
     * Total pixel shift the fling moves on each axis, reached when the interpolation equals 1.
     */
    float animDeltaX;
    float animDeltaY;
    /**
     * Pixels already applied by earlier frames of the current fling, so each frame passes on only
     * the difference.
     */
    int animDoneX;
    int animDoneY;
    /**
     * Start and end of the fling window in milliseconds; the end is always 400 ms after the start.
     */
    long animStartTime;
    long animEndTime;
}
