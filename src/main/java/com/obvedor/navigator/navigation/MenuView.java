/*
 * Builds a map widget from an AGMapCanvas placed inside a FrameLayout. Zoom controls sit over it
 * at the bottom right and a text label at the top left, and a logo bar is added when
 * RouteNavigator reports checkboxes visible. A RouteLayer added to the canvas draws the route
 * passed to showRoute, which also hands that route to the canvas's primary layer and refreshes the
 * canvas. Text arriving through onText is posted to the UI thread and shown in the label. The zoom
 * buttons forward to the canvas's zoomIn and zoomOut, and every gesture callback consumes nothing.
 */
package com.obvedor.navigator.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obvedor.map.AGMapCanvas;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.TextListener;
import com.obvedor.map.bitmaps.Logo;
import com.obvedor.map.layer.RouteLayer;
import com.obvedor.map.layer.TileLayer;

import java.util.List;

/**
 * A <CODE>LinearLayout</CODE> which contains a <CODE>AGMapCanvas</CODE> and a
 * <CODE>ZoomControls</CODE> which allows basic map operations through a GUI.
 */
public final class MenuView extends LinearLayout implements
		GestureDetector.OnGestureListener, TextListener {
	private Context context;
	private Activity activity; // Activity context
	private RouteLayer mapController;
	private ZoomControls zoomControls;
	private FrameLayout mapFrame;
	TextView attributionLabel;
	LinearLayout overlayBar;
	AGMapCanvas mapCanvas;

	/**
	 * 
	 * @param context
	 *            {@link MenuView} context.
	 * @param height
	 *            The {@link MenuView} height.
	 * @param width
	 *            The {@link MenuView} width.
	 */
	public MenuView(Context context, int height, int width) {
		super(context, null);
		attributionLabel = new TextView(context);
		this.context = context;
		// The context must be an Activity or this cast throws; onText depends on this activity to
		// reach the UI thread.
		activity = (Activity) context;
		mapCanvas = new AGMapCanvas(context, height, width);

		// The canvas's extra layer is set up only when the checkboxes flag is set; the same flag
		// decides the logo bar further down.
		if (RouteNavigator.getInstance().isCheckboxesVisible()) {
			mapCanvas.initLayer();
		}
		mapController = new RouteLayer(mapCanvas);
		mapController.setVisible(true);

		attributionLabel.setTextColor(Color.BLACK);
		// Initial label text; onText later replaces both the text and its colour.
		attributionLabel.setText("Example Maps");

		// This view, as a TextListener, is given to the primary layer, and text passed to onText
		// ends up in attributionLabel.
		mapCanvas.getPrimaryLayer().setMarkerListener(this);

		zoomControls = new ZoomControls(context);
		android.widget.RelativeLayout.LayoutParams zoomControlLayout = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		zoomControlLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		zoomControls.setLayoutParams(zoomControlLayout);
		mapCanvas.addLayer(mapController);
		mapFrame = new FrameLayout(context);
		mapFrame.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mapFrame.addView(mapCanvas);
		RelativeLayout zoomControlContainer = new RelativeLayout(context);
		zoomControlContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Adding the two gravity flags works like OR because they share no bits, giving
		// bottom-right placement.
		zoomControlContainer.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
		zoomControlContainer.addView(zoomControls);

		// Zoom controls are always visible
		zoomControls.setVisibility(ZoomControls.VISIBLE);

		// A FrameLayout draws later children on top, so the adding order is canvas, then zoom
		// controls, then label, then logo bar.
		mapFrame.addView(zoomControlContainer);

		RelativeLayout attributionLabelContainer = new RelativeLayout(context);
		attributionLabelContainer
				.setLayoutParams(new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		attributionLabelContainer.setPadding(5, 5, 0, 0);
		attributionLabelContainer.setGravity(Gravity.TOP + Gravity.LEFT);

		attributionLabelContainer.addView(attributionLabel);
		mapFrame.addView(attributionLabelContainer);

		// The primary layer also receives the zoom controls, alongside the click listeners set
		// next.
		mapCanvas.getPrimaryLayer().setZoomControls(zoomControls);
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));

		if (RouteNavigator.getInstance().isCheckboxesVisible()) {
			BitmapDrawable images = new BitmapDrawable(Logo.getBitmap());
			overlayBar = new LinearLayout(context);
			overlayBar.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			overlayBar.setGravity(Gravity.RIGHT);

			ImageView logoImage = new ImageView(context);
			logoImage.setBackgroundDrawable(images);
			LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 40-pixel top margin pushes the logo down from the top edge, and the 5-pixel
			// right margin keeps it off the right edge.
			imageLayout.setMargins(0, 40, 5, 0);
			logoImage.setLayoutParams(imageLayout);
			overlayBar.addView(logoImage);
			mapFrame.addView(overlayBar);
		}
		addView(mapFrame);
	}

	/**
	 * Gets the tile layer of the map canvas.
	 * 
	 * @return {@link TileLayer} Instance.
	 */
	public final TileLayer getLayerManager() {
		// This is the same primary layer that setCenter, showRoute and the constructor use.
		return mapCanvas.getPrimaryLayer();
	}

	/**
	 * Centres the map on the point.
	 */
	final void setCenter(GeoPoint point) {
		mapCanvas.getPrimaryLayer().centerOn(point);
	}

	/**
	 * Shows a route.
	 * 
	 * @param start
	 *            The start {@link GeoPoint} point of the route.
	 * @param dest
	 *            The destination {@link GeoPoint} point of the route.
	 * @param route
	 *            {@link List} route to add.
	 */
	public final void showRoute(GeoPoint start, GeoPoint dest, List route) {
		// The route list goes to both the RouteLayer and the primary layer, and the endpoints only
		// to the RouteLayer; the refresh comes last so it draws both.
		mapController.setPoints(route);
		mapController.setEndpoints(start, dest);
		mapCanvas.getPrimaryLayer().setRoute(route);
		mapCanvas.refreshView();
	}

	public final void onText(String text, int colour) {
		// onText may be called off the UI thread, and runOnUiThread makes sure the label is
		// changed on the UI thread.
		activity.runOnUiThread(new StatusTextUpdater(this, text, colour));
	}

	/**
	 * Closes the menu.
	 */
	public final void hide() {
		// GONE both hides the view and frees its layout space; nothing in this class makes it
		// visible again.
		setVisibility(GONE);
	}

	/**
	 * Redraws the map.
	 */
	public final void redraw() {
		mapCanvas.refreshView();
	}

	/**
	 * Gets the map canvas.
	 * 
	 * @return {@link AGMapCanvas} instance.
	 */
	public final AGMapCanvas getMapCanvas() {
		return mapCanvas;
	}

	/**
	 * Returning false here and in the other gesture callbacks leaves each event unconsumed.
	 */
	public final boolean onDown(MotionEvent event) {
		return false;
	}

	public final boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		return false;
	}

	public final void onLongPress(MotionEvent e) {
	}

	public final boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}

	public final void onShowPress(MotionEvent e) {
	}

	public final boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
}
