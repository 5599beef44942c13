package com.obvedor.navigator.navigation;

import android.content.Context;
import android.os.SystemClock;

import com.obvedor.map.GeoPoint;
import com.obvedor.navigator.location.LocationFix;
import com.obvedor.navigator.navigation.data.RouteData;

import java.util.List;

/**
 * The guidance view of a simulated drive: the car goes along the route by itself, at the route's
 * own speed (its length over its travel time) by the clock, with all that the live view does with
 * a position, and the via points announced as it passes them. It can be paused, replayed, muted
 * and told to follow the car or not.
 */
public class MapView extends NavigatorView {

	/** When no travel time is known: 50 km/h. */
	private static final double DEFAULT_SPEED = 50 / 3.6;

	/**
	 * The 1-based number of the via point passed last; replay sets it back to 0.
	 */
	int viaPointNumber;
	int panelOffset;
	Drive renderer;
	private Thread routeThread;
	private volatile boolean paused;
	private boolean muted;
	private boolean trafficShown = true;
	private int mapWidth;
	private int mapHeight;
	/** How far along the route the car is, in metres. */
	private volatile double travelled;

	public MapView(Context context, int width, int height, ControlPanel controlPanel, MenuView menuView, TrafficBarView trafficBar,
			NavigationBar navigationBar) {
		super(context, width, height, controlPanel, trafficBar, navigationBar, menuView);
		panelOffset = controlsTop;
		// The drive starts as soon as the view is built.
		requestRoute();
	}

	/**
	 * Moves the car along the route as the clock runs, posting each position to the view, until it
	 * is stopped or the route ends.
	 */
	final class Drive implements Runnable {
		private volatile boolean running = true;

		void stop() {
			running = false;
		}

		public void run() {
			// The speed is fixed when the Drive starts. Only a new Drive, from requestRoute, picks
			// up a new route's speed.
			double speed = speed();
			long last = SystemClock.uptimeMillis();
			// The loop also ends once the route has fewer than two points, because along needs at
			// least one segment.
			while (running && !stopped && RouteData.getInstance().getTotalPoints() > 1) {
				long now = SystemClock.uptimeMillis();
				// While paused, last still advances, so resuming does not jump over the paused
				// time.
				if (!paused)
					travelled += speed * (now - last) / 1000;
				last = now;
				final GeoPoint at = along(travelled);
				// The view is shown 0 m/s while the car is paused.
				final double metresPerSecond = paused ? 0 : speed;
				// Positions are handed to the UI thread; at and metresPerSecond are captured as
				// finals for the Runnable.
				handler.post(new Runnable() {
					public void run() {
						step(at, metresPerSecond);
					}
				});
				try {
					// About ten positions a second.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt ends the drive.
					return;
				}
			}
		}
	}

	/**
	 * In metres per second.
	 */
	private static double speed() {
		RouteData data = RouteData.getInstance();
		double minutes = data.getTotalTrafficTime();
		// Length is in km and time in minutes: 30 km in 30 min gives 30000 / 1800, about 16.7 m/s.
		return minutes > 0 && data.getTotalLength() > 0 ? data.getTotalLength() * 1000 / (minutes * 60) : DEFAULT_SPEED;
	}

	/** The point the given distance along the route; its end beyond that. */
	private static GeoPoint along(double metres) {
		List points = RouteData.getInstance().getCoordinates();
		List lengths = RouteData.getInstance().getSegmentLengths();
		// Walks segment by segment, subtracting each length until the distance falls inside one.
		for (int i = 0; i < lengths.size() && i + 1 < points.size(); i++) {
			double length = ((Double) lengths.get(i)).doubleValue();
			if (metres <= length) {
				GeoPoint a = (GeoPoint) points.get(i), b = (GeoPoint) points.get(i + 1);
				// A zero-length segment gives its start point and avoids a division by zero.
				double f = length == 0 ? 0 : metres / length;
				// Linear in degrees between the two ends, so halfway along gives the midpoint of
				// their coordinates.
				return new GeoPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f, a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
			}
			metres -= length;
		}
		// Beyond the last segment, the car stays on the route's final point.
		return (GeoPoint) points.get(points.size() - 1);
	}

	private void step(GeoPoint at, double metresPerSecond) {
		positionSource = fixAt(at);
		// The index before the move; the via points passed in this step lie after it, up to the
		// new index.
		int before = getCurrentIndex();
		moveTo(at, metresPerSecond);
		List viaPoints = RouteData.getInstance().getViaPoints();
		for (int i = 0; i < viaPoints.size(); i++) {
			int index = ((ViaPoint) viaPoints.get(i)).getIndex();
			// A via point is announced only in the step whose range (before, current] holds its
			// index.
			if (index > before && index <= getCurrentIndex()) {
				viaPointNumber = i + 1;
				handler.post(new ViaPointToast(this));
			}
		}
	}

	/** The live view's fixes do not move a simulated car. */
	@Override
	public final void onLocationUpdate(LocationFix fix) {
	}

	// ---- the drive ----------------------------------------------------------------------------

	final Thread getRouteThread() {
		return routeThread;
	}

	/** Starts driving from where the car is on the route in RouteData. */
	final void requestRoute() {
		// Cleared first so the new Drive's loop can run.
		stopped = false;
		renderer = new Drive();
		routeThread = new Thread(renderer);
		routeThread.start();
	}

	final void stopRouting() {
		// The loop ends after its current sleep; the thread is not interrupted.
		renderer.stop();
	}

	final void interruptRouting() {
		paused = true;
	}

	final void resumeRouting() {
		paused = false;
	}

	/** The traffic route is asked for: the car waits for the answer. */
	final void stopSimulation() {
		paused = true;
	}

	final boolean isPaused() {
		return paused;
	}

	final void setCalculating(boolean calculating) {
		// Calculating and paused share one flag, so the car waits while a route is calculated.
		paused = calculating;
	}

	/** The route in RouteData was replaced and starts where the car is: drive it from there. */
	final void clearRoute() {
		// The work runs on a new thread, off the caller's.
		new Thread(new BackgroundActionTask(this)).start();
	}

	final void refreshRoute() {
		// Starts again from the route's start, unpaused.
		travelled = 0;
		paused = false;
		clearRouteState();
		requestRoute();
	}

	/** From the start again. */
	final void replay() {
		// Tells the old Drive to stop before a new one is started.
		stopRouting();
		reset();
		viaPointNumber = 0;
		refreshRoute();
	}

	final boolean isMuted() {
		return muted;
	}

	final void setMuted(boolean muted) {
		this.muted = muted;
		// The flag and the voice change together.
		if (muted)
			voice.mute();
		else
			voice.unmute();
	}

	final boolean isTrafficShown() {
		return trafficShown;
	}

	final void setTrafficShown(boolean shown) {
		trafficShown = shown;
		setTrafficVisible(shown);
	}

	final boolean isFollowingEnabled() {
		return following;
	}

	final void setFollowingEnabled(boolean following) {
		this.following = following;
		// postInvalidate lets this be called from any thread.
		postInvalidate();
	}

	final void setDisplayMode(int mode) {
		setMode(mode);
	}

	final boolean isOverlayVisible() {
		return isExpanded();
	}

	final void setOverlayVisible(boolean visible) {
		setExpanded(visible);
	}

	/** The map, where the mute, traffic and replay buttons are, takes the width it is given. */
	final void setMapWidth(int width) {
		mapWidth = width;
		// Height is what the traffic and navigation bars leave, less 20 px: 800 - 60 - 100 - 20
		// gives 620. The width is kept as given.
		mapHeight = viewHeight - trafficBar.getTotalHeight() - navigationBar.getTotalHeight() - 20;
	}

	final int getMapWidth() {
		return mapWidth;
	}

	final int getMapHeight() {
		return mapHeight;
	}
}
