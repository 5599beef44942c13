/*
 * Builds the map screen: an AGMapCanvas, zoom controls at the bottom right and a title text at the
 * top left, stacked in one FrameLayout. Views added later to the frame draw above the map. The
 * zoom controls start hidden and are handed to the canvas's primary layer, which also reports text
 * back through onText. onText moves each update onto the UI thread.
 */
package com.obvedor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obvedor.mapconfig.MapConfig;

public class AGMapLayout extends LinearLayout
    implements TextListener
{

    /**
     * The two-argument constructor does all the building. The context field is set only
     * afterwards.
     */
    public AGMapLayout(Context context)
    {
        this(context, null);
        this.context = context;
    }

    public AGMapLayout(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setText("Mapvendor");
        // The canvas is created with the same attributes as the layout, through its attribute-set
        // constructor.
        canvas = new AGMapCanvas(context, attributes);
        canvas.getPrimaryLayer().setMarkerListener(this);
        zoomControls = new ZoomControls(context, attributes);
        FrameLayout frame = new FrameLayout(context, attributes);
        frame.setLayoutParams(new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.addView(canvas);
        RelativeLayout zoomLayout = new RelativeLayout(context, attributes);
        zoomLayout.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        zoomLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        zoomLayout.addView(zoomControls);
        // The controls stay GONE until something changes their visibility. The primary layer gets
        // a reference to them at the end of the constructor.
        zoomControls.setVisibility(View.GONE);
        frame.addView(zoomLayout);
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleLayout.setPadding(5, 5, 0, 0);
        titleLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        titleLayout.addView(titleView);
        // The title layout is added last, so it draws above both the map and the zoom controls.
        frame.addView(titleLayout);
        addView(frame);
        canvas.getPrimaryLayer().setZoomControls(zoomControls);
        zoomControls.setOnZoomInClickListener(new LayoutZoomInClickListener(this));
        zoomControls.setOnZoomOutClickListener(new LayoutZoomOutClickListener(this));
    }

    public final AGMapCanvas getCanvas()
    {
        return canvas;
    }

    /**
     * The layout's context must be an Activity, or the cast below throws. This lets text from any
     * thread reach the views on the UI thread.
     */
    @Override
    public final void onText(String text, int colour)
    {
        ((Activity)getContext()).runOnUiThread(new LayoutStatusTextTask(this, text, colour));
    }

    public final ZoomControls getZoomControls()
    {
        return zoomControls;
    }

    /**
     * Set once, when the class is loaded, from MapConfig.getInstance().
     */
    public static MapConfig sharedInstance = MapConfig.getInstance();
    private Context context;
    AGMapCanvas canvas;
    TextView titleView;
    private ZoomControls zoomControls;


}
