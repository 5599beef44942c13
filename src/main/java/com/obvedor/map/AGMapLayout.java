package com.obvedor.map;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.layer.TileLayer;

/**
 * Stacks the map canvas, bottom-right zoom controls and a top-left title into one layout.
 */
public class AGMapLayout extends LinearLayout
    implements TextListener
{

    public AGMapLayout(Context context)
    {
        this(context, ((AttributeSet) (null)));
        // The delegated constructor is given a null attribute set; the context is kept only here.
        this.context = context;
    }

    public AGMapLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        titleView = new TextView(context);
        titleView.setTextColor(-16777216);
        titleView.setText("Mapvendor");
        canvas = new AGMapCanvas(context, attributeset);
        // The layout receives the primary layer's marker text through onText.
        canvas.getPrimaryLayer().setMarkerListener(this);
        zoomControls = new ZoomControls(context, attributeset);
        FrameLayout framelayout = new FrameLayout(context, attributeset);
        framelayout.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, -1));
        framelayout.addView(canvas);
        RelativeLayout relativelayout = new RelativeLayout(context, attributeset);
        relativelayout.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -1));
        // 85 is bottom and right gravity, placing the zoom controls in the bottom-right corner.
        relativelayout.setGravity(85);
        ZoomControls zoomcontrols = zoomControls;
        relativelayout.addView(zoomcontrols);
        // The controls are added but hidden; the primary layer receives them to manage.
        zoomControls.setVisibility(View.GONE);
        framelayout.addView(relativelayout);
        RelativeLayout relativelayout1 = new RelativeLayout(context);
        relativelayout1.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -1));
        relativelayout1.setPadding(5, 5, 0, 0);
        // 51 is top and left gravity, placing the title in the top-left corner.
        relativelayout1.setGravity(51);
        TextView textview = titleView;
        relativelayout1.addView(textview);
        framelayout.addView(relativelayout1);
        addView(framelayout);
        TileLayer tilelayer = canvas.getPrimaryLayer();
        ZoomControls zoomcontrols2 = zoomControls;
        tilelayer.setZoomControls(zoomcontrols2);
        ZoomControls zoomcontrols3 = zoomControls;
        LayoutZoomInClickListener zoomInListener = new LayoutZoomInClickListener(this);
        zoomcontrols3.setOnZoomInClickListener(zoomInListener);
        ZoomControls zoomcontrols4 = zoomControls;
        LayoutZoomOutClickListener zoomOutListener = new LayoutZoomOutClickListener(this);
        zoomcontrols4.setOnZoomOutClickListener(zoomOutListener);
    }

    public final AGMapCanvas getCanvas()
    {
        return canvas;
    }

    @Override
    public final void onText(String s, int i)
    {
        ((Activity)getContext()).runOnUiThread(new LayoutStatusTextTask(this, s, i));
    }

    public final ZoomControls getZoomControls()
    {
        return zoomControls;
    }

    public static MapConfig sharedInstance = MapConfig.getInstance();
    private Context context;
    AGMapCanvas canvas;
    TextView titleView;
    private ZoomControls zoomControls;


}
