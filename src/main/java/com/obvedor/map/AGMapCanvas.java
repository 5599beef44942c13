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

import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Map view that turns taps, flings, scrolls and pinches into pan and zoom requests on every
 * viewport layer.
 */
public class AGMapCanvas extends AGMapView
    implements android.view.GestureDetector.OnDoubleTapListener, android.view.GestureDetector.OnGestureListener, ResultListener
{

    /**
     * Both constructors set up the same state; a change to one has to be copied to the other.
     */
    public AGMapCanvas(Context context, int i, int j)
    {
        super(context, i, j);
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
        // The primary layer is the source of the shared centre and zoom level that other layers
        // are synced to.
        primaryLayer = new TileLayer(this, new TileUrlBuilder2());
        setFocusable(true);
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(true);
        touchHandler = (new GestureDispatcher(context, new MapGestureListener(this), mapView)).getHandler();
        setBackgroundColor(0xffeeeeee);
        // One toast is reused for zoom limit messages so new text replaces the old.
        toast = Toast.makeText(context, "", 1);
        addLayer(primaryLayer);
    }

    public AGMapCanvas(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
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
        primaryLayer = new TileLayer(this, new TileUrlBuilder2());
        setFocusable(true);
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(true);
        touchHandler = (new GestureDispatcher(context, new MapGestureListener(this), mapView)).getHandler();
        setBackgroundColor(0xffeeeeee);
        toast = Toast.makeText(context, "", 1);
        addLayer(primaryLayer);
    }

    // Advances the fling animation by one frame and schedules the next frame until it is done.
    static void stepFlingAnimation(AGMapCanvas canvas)
    {
        // Progress runs from 0 to above 1 over 400 ms; frames are posted only while it is below 1.
        if(SettingsManager.getInstance().isReady())
        {
            float progress = (float)(System.currentTimeMillis() - canvas.animStartTime) / (canvas.animEndTime - canvas.animStartTime);
            float interpolation = canvas.interpolator.getInterpolation(progress);
            float dx = canvas.animDeltaX * interpolation;
            float dy = interpolation * canvas.animDeltaY;
            // The matrix is reset to its start state each frame so offsets are not compounded.
            canvas.transformMatrix.set(canvas.startMatrix);
            if(SettingsManager.getInstance().isReady())
            {
                // dx and dy run from the fling's start; the layers take only this frame's part.
                canvas.superUpdateOverlays((int)dx - canvas.animDoneX, (int)dy - canvas.animDoneY);
                canvas.animDoneX = (int)dx;
                canvas.animDoneY = (int)dy;
                canvas.invalidate();
            }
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
     * Adds a second tile layer on top of the primary one.
     */
    public final void initLayer()
    {
        secondaryLayer = new TileLayer(this, new TrafficTileUrlBuilder());
        secondaryLayer.setMapStyle("#Mapvendor@");
        addLayer(secondaryLayer);
        secondaryLayer.clearRoute();
    }

    @Override
    public final void onLocation(ServerResponse serverresponse)
    {
        if(progressDialog != null)
            progressDialog.dismiss();
        // US locale keeps the decimal point a dot, so formatted values can be parsed back with
        // Double.parseDouble.
        NumberFormat numberformat = NumberFormat.getInstance(Locale.US);
        numberformat.setMaximumFractionDigits(6);
        if(serverresponse.isSuccessful())
        {
            GeoPoint geopoint = new GeoPoint(Double.parseDouble(numberformat.format(pressedPoint.getLatitude())), Double.parseDouble(numberformat.format(pressedPoint.getLongitude())));
            MapOverlay mapoverlay = geocodeTask;
            serverresponse.getResult();
        } else
        {
            MapOverlay mapoverlay1 = geocodeTask;
            GeoPoint geopoint1 = pressedPoint;
            String s1 = (new StringBuilder("Unknown Location (Latitude: ")).append(numberformat.format(pressedPoint.getLongitude())).append(", Longitude: ").append(numberformat.format(pressedPoint.getLatitude())).append(")").toString();
        }
    }

    /**
     * Moves every viewport layer to the same centre and zoom, then drops and reloads its tiles.
     */
    public final void zoomCenteredAt(GeoPoint latlng, int i)
    {
        Enumeration enumeration = layers.elements();
        while(enumeration.hasMoreElements())
        {
            Layer layer = (Layer)enumeration.nextElement();
            if(layer instanceof MapViewport)
            {
                ((MapViewport)layer).centerOnWithZoom(latlng, i);
                ((MapViewport)layer).clearTiles();
                ((MapViewport)layer).loadTiles();
            }
        }
        String s = (new StringBuilder("Zooming center: ")).append(latlng).toString();
        MapConfig.getInstance().isReady();
    }

    public final void setPoints(GeoPoint ageopoint[])
    {
        primaryLayer.setRoute(ageopoint);
        refreshView();
    }

    /**
     * Syncs viewport layers to the primary layer without clearing tiles first.
     */
    public final void refreshLayers()
    {
        Enumeration enumeration = layers.elements();
        GeoPoint geopoint = primaryLayer.getCenter();
        int i = primaryLayer.getZoomLevel();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Layer layer = (Layer)enumeration.nextElement();
            if(layer instanceof MapViewport)
            {
                ((MapViewport)layer).centerOnWithZoom(geopoint, i);
                ((MapViewport)layer).loadTiles();
            }
        } while(true);
    }

    /**
     * Reapplies the primary layer's centre and zoom to all layers, clearing their tiles.
     */
    public final void refreshView()
    {
        GeoPoint geopoint = primaryLayer.getCenter();
        int i = primaryLayer.getZoomLevel();
        zoomCenteredAt(geopoint, i);
    }

    /**
     * Stops at the first viewport already at its maximum zoom and shows a message instead of
     * refreshing.
     */
    public final void zoomIn()
    {
        if(SettingsManager.getInstance().isReady())
        {
            Enumeration enumeration = layers.elements();
            boolean flag = false;
            while(enumeration.hasMoreElements())
            {
                Layer layer = (Layer)enumeration.nextElement();
                if(layer instanceof MapViewport)
                {
                    // A false result means this layer is at its zoom limit.
                    if(!((MapViewport)layer).zoomIn())
                    {
                        toast.cancel();
                        toast.setText(maxZoomMessage);
                        toast.show();
                        invalidate();
                        return;
                    }
                    flag = true;
                }
                if(flag)
                    refreshView();
            }
        }
    }

    /**
     * Zooms every viewport out; hitting the minimum on any layer shows a message and ends the
     * loop.
     */
    public final void zoomOut()
    {
        if(SettingsManager.getInstance().isReady())
        {
            Enumeration enumeration = layers.elements();
            boolean flag = false;
            while(enumeration.hasMoreElements())
            {
                Layer layer = (Layer)enumeration.nextElement();
                if(!(layer instanceof MapViewport))
                    continue;
                if(((MapViewport)layer).zoomOut())
                {
                    flag = true;
                    continue;
                }
                toast.cancel();
                toast.setText(minZoomMessage);
                toast.show();
                invalidate();
                break;
            }
            // Refreshes once after the loop, only if some layer actually zoomed.
            if(flag)
                refreshView();
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionevent)
    {
        // A double tap handled by an overlay is not turned into a zoom.
        if(SettingsManager.getInstance().isReady() && !dispatchTouch(motionevent))
        {
            Point2 point2 = new Point2((int)motionevent.getX(), (int)motionevent.getY());
            if(SettingsManager.getInstance().isReady())
            {
                // Converts the tap through the primary layer so all layers centre on the same
                // point.
                GeoPoint geopoint = primaryLayer.screenToGeo(point2);
                Enumeration enumeration = layers.elements();
                boolean flag = false;
                while(enumeration.hasMoreElements())
                {
                    Layer layer = (Layer)enumeration.nextElement();
                    if(layer instanceof MapViewport)
                    {
                        ((MapViewport)layer).centerOn(geopoint);
                        if(((MapViewport)layer).zoomIn())
                            flag = true;
                    }
                }
                if(flag)
                    refreshView();
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionevent)
    {
        return true;
    }

    /**
     * Draws at the pinch scale, then on release converts that scale into whole zoom steps.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        float f = mapView.getScale();
        canvas.save();
        canvas.scale(f, f, mapView.getZoom(), mapView.getMapRotation());
        super.onDraw(canvas);
        canvas.restore();
        // Tilt value 2 marks a pinch in progress; the zoom is applied only after it ends.
        if(mapView.getTilt() == 2)
        {
            zoomPending = true;
            primaryLayer.setEnabled(true);
            Enumeration enumeration = layers.elements();
            do
            {
                if(!enumeration.hasMoreElements())
                    break;
                Layer layer1 = (Layer)enumeration.nextElement();
                if(layer1 instanceof MapViewport)
                    ((MapViewport)layer1).setEnabled(true);
            } while(true);
        } else
        if(zoomPending)
        {
            Point2 point2 = new Point2(mapView.getZoom(), mapView.getMapRotation());
            GeoPoint geopoint = primaryLayer.screenToGeo(point2);
            int i = primaryLayer.getZoomLevel();
            // Scale maps to steps, e.g. 0.4 gives one step out, 0.2 two, 2.0 one step in, 3.5 two,
            // 6.0 three; zoom stays within 0 to 20.
            if(f < 1.0F)
            {
                if(f <= 0.5F && f > 0.25F)
                {
                    if(i > 0)
                    {
                        i--;
                    }
                } else
                if(f <= 0.25F)
                {
                    if(i - 1 > 0)
                        i -= 2;
                    else
                    if(i > 0)
                        i--;
                }
            } else
            if(f > 1.0F)
            {
                if(f > 1.49F && f < 2.99F)
                {
                    if(i < 20)
                        i++;
                } else
                if(f > 2.99F && f < 4.99F)
                {
                    if(i + 1 < 20)
                        i += 2;
                    else
                    if(i < 20)
                        i++;
                } else
                if(f > 4.99F)
                {
                    if(i + 2 < 20)
                        i += 3;
                    else
                    if(i + 1 < 20)
                        i += 2;
                    else
                    if(i < 20)
                        i++;
                }
            }
            zoomCenteredAt(geopoint, i);
            zoomPending = false;
        }
        // Always requests another frame, so drawing repeats continuously.
        invalidate();
    }

    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        boolean flag;
        if(!SettingsManager.getInstance().isReady())
        {
            flag = false;
        } else
        {
            int i = (int)(motionevent.getX() - motionevent1.getX());
            int j = (int)(motionevent.getY() - motionevent1.getY());
            // Only moves larger than 200 px on either axis start a fling.
            if(i > flingThreshold || i < -flingThreshold || j > flingThreshold || j < -flingThreshold)
            {
                // Velocity becomes a pixel offset: 1000 px/s gives -20 px, against the swipe
                // direction.
                f = -0.04F * f / 2.0F;
                f1 = -0.04F * f1 / 2.0F;
                if(SettingsManager.getInstance().isReady())
                {
                    startMatrix = new Matrix(transformMatrix);
                    interpolator = new OvershootInterpolator();
                    animStartTime = System.currentTimeMillis();
                    // Each fling lasts 400 ms.
                    animEndTime = animStartTime + 400L;
                    animDeltaX = f;
                    animDeltaY = f1;
                    animDoneX = 0;
                    animDoneY = 0;
                    post(new CanvasInvalidateTask(this));
                }
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public void onLongPress(MotionEvent motionevent)
    {
        // A long press does nothing until a geocode overlay is set.
        if(SettingsManager.getInstance().isReady() && geocodeTask != null)
        {
            TileLayer tilelayer = primaryLayer;
            int i = (int)motionevent.getX();
            int j = (int)motionevent.getY();
            pressedPoint = tilelayer.screenToGeo(new Point2(i, j));
            getContext();
            GeoPoint geopoint = pressedPoint;
            ReverseGeocodeRequest reverseGeocodeTask = new ReverseGeocodeRequest(this, geopoint);
            Context context = getContext();
            DialogCancelListener dialogcancellistener = new DialogCancelListener(this, reverseGeocodeTask);
            // The dialog can be cancelled; its listener receives the geocode task.
            ProgressDialog progressdialog = ProgressDialog.show(context, "Please Wait", "Retriveing Address", true, true, dialogcancellistener);
            progressDialog = progressdialog;
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        boolean flag = true;
        if(!SettingsManager.getInstance().isReady())
        {
            flag = false;
        } else
        if(mapView.getTilt() != 2 && !(f > (float)flingThreshold) && !(f < (float)(-flingThreshold)) && !(f1 > (float)flingThreshold) && !(f1 < (float)(-flingThreshold)))
        {
            int i = (int)f;
            int j = (int)f1;
            super.updateOverlays(i, j);
            postInvalidate();
        }
        return flag;
    }

    @Override
    public void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        boolean flag;
        if(SettingsManager.getInstance().isReady())
            flag = dispatchTouch(motionevent);
        else
            flag = false;
        return flag;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent)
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
                    String s = (new StringBuilder("Geolocation: ")).append(((MapViewport)layer).screenToGeo(new Point2((int)motionevent.getX(), (int)motionevent.getY())).toString()).toString();
                    MapConfig.getInstance().isReady();
                }
            } while(true);
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int i, int j, int k, int l)
    {
        // Every size change resizes the map; the first-time block runs once only.
        super.onSizeChanged(i, j, k, l);
        resize(i, j);
        if(!sizeInitialized)
        {
            sizeInitialized = true;
            if(overlayListener != null)
            {
                Marker mapmarker = overlayListener;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean flag;
        // Touches are ignored until settings are ready; the multi-touch detector sees each event
        // before the gesture detector.
        if(!SettingsManager.getInstance().isReady())
        {
            flag = false;
        } else
        {
            touchHandler.handleTouch(motionevent);
            flag = gestureDetector.onTouchEvent(motionevent);
        }
        return flag;
    }

    // Lets the static animation step reach the superclass implementation.
    private void superUpdateOverlays(int i, int j)
    {
        super.updateOverlays(i, j);
    }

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
    private boolean zoomPending;
    Matrix transformMatrix;
    AGMapView mapView;
    private GestureDetector gestureDetector;
    private GestureHandler touchHandler;
    private Toast toast;
    Matrix startMatrix;
    Interpolator interpolator;
    float animDeltaX;
    float animDeltaY;
    int animDoneX;
    int animDoneY;
    long animStartTime;
    long animEndTime;
}
