package com.obvedor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obvedor.mapconfig.MapConfig;

/**
 * The traffic map: the map canvas with the traffic tiles over it, the attribution top-left, and
 * at the bottom the countdown to the next traffic update, the "Traffic" button that shows and
 * hides the overlay, and the zoom controls. A thread counts down each second while traffic is on
 * and refreshes the traffic tiles every TrafficUpdateInterval minutes.
 */
public class AGMapTrafficLayout extends LinearLayout implements TextListener {

	AGMapCanvas canvas;
	TextView attribution;
	TextView countdownText;
	/**
	 * Volatile so a change made on one thread is seen on the other without locking.
	 */
	volatile boolean running = true;
	volatile boolean trafficOn;
	volatile long timeLeft;

	public AGMapTrafficLayout(Context context) {
		super(context);
		canvas = new AGMapCanvas(context, null);
		canvas.initLayer();
		// The primary layer's marker text comes back to this layout through onText.
		canvas.getPrimaryLayer().setMarkerListener(this);
		attribution = new TextView(context);
		attribution.setText("Mapvendor");
		attribution.setPadding(5, 5, 0, 0);
		countdownText = new TextView(context);
		countdownText.setTextColor(Color.BLACK);
		Button traffic = new Button(context);
		traffic.setText("Traffic");
		traffic.setOnClickListener(new TrafficToggleClickListener(this));
		ZoomControls zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new TrafficZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new TrafficZoomOutClickListener(this));

		LinearLayout bar = new LinearLayout(context);
		// Zero width with weight 1 lets the countdown take whatever width the button and zoom
		// controls leave.
		bar.addView(countdownText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(traffic);
		bar.addView(zoomControls);
		RelativeLayout bottom = new RelativeLayout(context);
		// Together with the full-size frame below, this pins the bar to the bottom of the screen.
		bottom.setGravity(Gravity.BOTTOM);
		bottom.addView(bar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		FrameLayout frame = new FrameLayout(context);
		frame.addView(canvas);
		frame.addView(attribution);
		// Added last so the bar draws over the canvas. It fills the frame so that its bottom
		// gravity reaches the frame's bottom.
		frame.addView(bottom, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		trafficOn = MapConfig.getInstance().isTrafficEnabled();
		// The interval is in minutes: 5 gives 300000 ms. The 1000L makes the last multiply a long
		// one.
		timeLeft = MapConfig.getInstance().getTrafficUpdateInterval() * 60 * 1000L;
		// Started last, once every field the refresh thread may read is set.
		new Thread(new TrafficAutoRefreshTask(this)).start();
	}

	public final AGMapCanvas getCanvas() {
		return canvas;
	}

	public final void stopUpdates() {
		running = false;
	}

	/** Called each second: refreshes the traffic tiles when the time is up and shows what is left. */
	final void updateCountdown() {
		Activity activity = (Activity) getContext();
		// When time is up, the full interval is restored before the refresh is posted, so the
		// countdown shown below is the new interval.
		if (timeLeft <= 0) {
			timeLeft = MapConfig.getInstance().getTrafficUpdateInterval() * 60 * 1000L;
			// This runs off the UI thread, so all view work is posted to it.
			activity.runOnUiThread(new TrafficRefreshTask(this));
		}
		// Whole seconds, shown as minutes and seconds: 125000 ms shows "2:05".
		long seconds = timeLeft / 1000;
		activity.runOnUiThread(new TrafficTitleTask(this, String.format("Next update in %d:%02d mins", seconds / 60, seconds % 60)));
	}

	final void toggleTraffic() {
		trafficOn = !trafficOn;
		canvas.getTrafficOverlay().setVisible(trafficOn);
		canvas.refreshView();
	}

	/**
	 * Marker text is posted to the UI thread before it touches a view.
	 */
	@Override
	public final void onText(String text, int color) {
		((Activity) getContext()).runOnUiThread(new TrafficStatusTextTask(this, text, color));
	}
}
