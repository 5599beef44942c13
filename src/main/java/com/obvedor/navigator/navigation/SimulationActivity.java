/*
 * Runs a route simulation screen that can switch to a faster traffic route. onCreate sets the
 * display size classes and either asks RouteNavigator for a route to the destination in the
 * intent, with onRouteResult then calling startSimulation, or calls startSimulation directly.
 * startSimulation takes its panels from a ViewFactory and starts the background tasks. When a
 * traffic answer reaches onLocation, travel times in RouteData are rebuilt from the
 * TrafficRouteData strings and a time to the end is estimated; if that beats the traffic route and
 * tryTrafficShortcut finds the car on it, the new route is parsed in. finish interrupts both
 * threads, resets the shared singletons and nulls the views, and onLocation checks for that null.
 */
package com.obvedor.navigator.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.DecimalFormatter;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.mapconfig.MapConfig;
import com.obvedor.navigator.links.TileImage;
import com.obvedor.navigator.navigation.alerts.RouteRequest;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.navigation.data.TrafficRouteData;

import java.util.List;

public class SimulationActivity extends Activity implements ResultListener, NavigationCallback {

	/**
	 * The content view; startSimulation assigns it and then takes the panel fields below from it,
	 * and finish sets those panels to null.
	 */
	protected ViewFactory componentFactory;

	protected MenuView menuView;

	protected TrafficBarView infoPanel;

	protected NavigationBar footerPanel;

	protected MapView mapView;
	
	protected ControlPanel controlPanel;

	/**
	 * True for any orientation other than landscape; it selects the portrait or landscape hit
	 * regions in onTouchEvent and the control panel layout in onConfigurationChanged.
	 */
	private boolean isPortrait;
	
	/**
	 * The id passed to showDialog; onCreateDialog builds the exit confirmation only for this id
	 * and returns null for any other.
	 */
	private int exitDialogId = 101;
	
	/**
	 * Computed once, when the activity is constructed, from the config value times 60 * 1000; a
	 * value of 5 gives 300000 ms.
	 */
	private long updateIntervalMs = MapConfig.getInstance().getTrafficUpdateInterval() * 60 * 1000;
	/**
	 * Remaining countdown in milliseconds. This class only reads it and resets it to
	 * updateIntervalMs.
	 */
	long timeUntilUpdate = updateIntervalMs;

	/**
	 * optimizeThread runs UpdateTask and pollThread runs TrafficPollTask. Each is started only
	 * while its field is null, and finish interrupts both and sets them to null.
	 */
	Thread optimizeThread, pollThread;
	/**
	 * running is cleared at the destination, on back, in finish and when traffic is switched off,
	 * and set again when traffic is switched on; active is cleared on back and in finish.
	 */
	boolean running = true;
	boolean active = true;
	protected AudioManager audioManager;
	int updateProgress = 100;
	String statusText = "";
	
	/**
	 * Detached and set to null at the end of every onLocation call that gets past the mapView
	 * check, whether the answer succeeded or not.
	 */
	RouteRequest progressIndicator;
	
	/**
	 * onLocation reads this as a position in the RouteData feature list and sets it back to -1
	 * after handling a traffic answer.
	 */
	int segmentIndex = -1;
	
	/**
	 * End-side corners (2 and 3) of the previous segment box in tryTrafficShortcut. They are used
	 * for the joint checks and keep their values between calls.
	 */
	GeoPoint previousEdgeStart = new GeoPoint(0, 0);
	GeoPoint previousEdgeEnd = new GeoPoint(0, 0);

	/**
	 * Start-side corners (0 and 1) of the segment box being tested in tryTrafficShortcut.
	 */
	GeoPoint currentEdgeStart = new GeoPoint(0, 0);
	GeoPoint currentEdgeEnd = new GeoPoint(0, 0);

	/**
	 * When the top bitmap is tapped, its key is parsed as a URI and opened with ACTION_VIEW;
	 * finish sets it to null.
	 */
	TileImage routeLinkSource;
	
	/**
	 * Sums the stored segment lengths from index up to the last segment. With 5 route points
	 * (lengths 0..3), distanceFrom(2) is length[2] + length[3], and an index of the last point or
	 * beyond gives 0.
	 */
	private static double distanceFrom(int index) {
		double distance = 0;
		for (int i = index; i < RouteData.getInstance().getTotalPoints() - 1; i++) {
			distance += ((Double) RouteData.getInstance().getSegmentLengths().get(i))
					.doubleValue();
		}
		return distance;
	}

	/**
	 * Straight-line distance on raw latitude/longitude differences, multiplied by 103 * 1000.
	 * Points 0.001 apart in latitude only give 0.001 * 103000 = 103.
	 */
	private static double distanceBetween(GeoPoint a, GeoPoint b) {
		double x1 = a.getLatitude(), y1 = a.getLongitude(), x2 = b
				.getLatitude(), y2 = b.getLongitude();

		return Math.sqrt(Math.abs((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)))
				* 103 * 1000;
	}

	/**
	 * Swaps between the menu view and the map view. Both directions hide the control panel and
	 * turn the overlay off, so the overlay flag matches the hidden panel. The footer is only made
	 * visible on the way back to the map.
	 */
	private void toggleNavigationView() {
		if (menuView.getVisibility() == View.GONE) {
			menuView.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			infoPanel.setVisibility(View.GONE);
		} else {
			menuView.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			footerPanel.setVisibility(View.VISIBLE);
			infoPanel.setVisibility(View.VISIBLE);
		}
		controlPanel.setVisibility(View.GONE);
		mapView.setOverlayVisible(false);
	}

	/**
	 * Tolerance that lets a point lying on a box edge, up to rounding, count as inside.
	 */
	private static double EPSILON = 0.0000000001;
	/**
	 * Tests the point against the axis-aligned bounding rectangle of the first four corners, edges
	 * included. With corners spanning latitude 1..2 and longitude 3..4, the point
	 * (2.00000000000001, 3.5) counts as inside.
	 */
	private static boolean isWithinBox(GeoPoint point, GeoPoint[] box) {

		double ptX = point.getLatitude(), ptY = point.getLongitude();

		double minX = box[0].getLatitude(), minY = box[0].getLongitude(), maxX = box[0]
				.getLatitude(), maxY = box[0].getLongitude();

		// Starts at 1 because the minimums and maximums are seeded from corner 0.
		for (int i = 1; i < 4; i++) {

			minX = Math.min(minX, box[i].getLatitude());
			minY = Math.min(minY, box[i].getLongitude());

			maxX = Math.max(maxX, box[i].getLatitude());
			maxY = Math.max(maxY, box[i].getLongitude());
		}

		boolean latWithin = (ptX > minX || Math.abs(ptX - minX) < EPSILON)
				&& (ptX < maxX || Math.abs(ptX - maxX) < EPSILON);

		boolean lonWithin = (ptY > minY || Math.abs(ptY - minY) < EPSILON)
				&& (ptY < maxY || Math.abs(ptY - maxY) < EPSILON);

		return latWithin && lonWithin;
	}

	// Builds the four corners of a buffer box around the segment from
	// (startX, startY) to (endX, endY).
	private static GeoPoint[] buildSegmentBox(double startX, double startY,
			double endX, double endY) {
		

		// Every corner starts at the end point and is then moved by the branches below.
		GeoPoint[] box = new GeoPoint[4];

		for (int i = 0; i < 4; i++) {

			box[i] = new GeoPoint(endX, endY);
		}

		double dX = endX - startX;
		double dY = endY - startY;

		// Each end gets its own buffer, based on that end's longitude (the y value). For startY =
		// -27 the inner term is 0, so startBufferLat = 0.001009 / 100 = 0.00001009.
		double startBufferLat = (0.001009 - ((startY + 27) * 0.000011)) / 100;
		double endBufferLat = (0.001009 - ((endY + 27) * 0.000011)) / 100;

		if (Math.abs(dY) < 0.000000001) {

			box[0].setLongitude(startY + 0.0005418);
			box[1].setLongitude(startY - 0.0005418);

			box[2].setLongitude(endY + 0.0005418);
			box[3].setLongitude(endY - 0.0005418);

			box[0].setLatitude(startX);
			box[1].setLatitude(startY);

			box[2].setLatitude(endX);
			box[3].setLatitude(endX);

		} else if (Math.abs(dX) < 0.000000001) {

			box[0].setLongitude(startY);
			box[1].setLongitude(startY);

			box[2].setLongitude(endY);
			box[3].setLongitude(endY);

			box[0].setLatitude(startX
					+ ((60 * startBufferLat)));

			box[1].setLatitude(startX
					- ((60 * startBufferLat)));

			box[2].setLatitude(endX
					+ ((60 * endBufferLat)));

			box[3].setLatitude(endX
					- ((60 * endBufferLat)));

		}

		// The general case is always applied and overrides the corners set above.
		double gradient = dY / dX;
		// Splits the fixed width 60 between the axes by the segment's direction. For dX = 3 and dY
		// = 4, length is 5, len_1 is 48 and len_2 is 36. A zero-length segment gives NaN here, and
		// isWithinBox never matches a NaN box.
		double length = Math.sqrt(dX * dX + dY * dY);
		double len_1 = 60 * Math.abs(dY) / length;
		double len_2 = 60 * Math.abs(dX) / length;

		// The latitude offsets scale each end's buffer by len_1, while the longitude offset diff
		// is the same at both ends.
		double text_1 = startBufferLat * len_1;
		double text_2 = endBufferLat * len_1;

		double diff = 0.0000090320 * len_2;

		// The sign of the gradient decides which of corners 0/1 and 2/3 gets the plus latitude
		// offset. When dX is 0 the gradient is infinite or NaN; NaN is not greater than 0, so it
		// takes the else branch.
		if (gradient > 0) {

			box[0].setLongitude(startY + diff);
			box[1].setLongitude(startY - diff);

			box[2].setLongitude(endY + diff);
			box[3].setLongitude(endY - diff);

			box[0].setLatitude(startX - text_1);
			box[1].setLatitude(startX + text_1);
			box[2].setLatitude(endX - text_2);
			box[3].setLatitude(endX + text_2);

		} else {

			box[0].setLongitude(startY + diff);
			box[1].setLongitude(startY - diff);

			box[2].setLongitude(endY + diff);
			box[3].setLongitude(endY - diff);

			box[0].setLatitude(startX + text_1);
			box[1].setLatitude(startX - text_1);

			box[2].setLatitude(endX + text_2);
			box[3].setLatitude(endX - text_2);
		}

		return box;
	}

	/**
	 * Formats the countdown as minutes:seconds, resetting it first once it reaches 0. For 125000
	 * ms, minutes = 125000 / 60000 % 60 = 2 and seconds = 125 % 60 = 5, padded to "2:05". Both
	 * panels must already exist, so it can only run after startSimulation.
	 */
	final void updateCountdownText() {
		if (timeUntilUpdate <= 0) {
			resetCountdown();
		}
		String text = null;
		if (timeUntilUpdate / 1000 % 60 < 10) {
			text = String.format("Next update in %d:0%d mins", (timeUntilUpdate / 60000 % 60),
					(timeUntilUpdate / 1000) % 60);
		} else {
			text = String.format("Next update in %d:%d mins", (timeUntilUpdate / 60000 % 60),
					(timeUntilUpdate / 1000) % 60);
		}
		
		infoPanel.setUpdateText(text);
		footerPanel.setUpdateText(text);
	}

	private void startPollThread() {
		// Only one optimize thread is started. The field is cleared in finish and by the traffic
		// toggle, which interrupts the thread.
		if (optimizeThread == null) {
			optimizeThread = new Thread(new UpdateTask(this));
			optimizeThread.start();
		}
	}

	// Restarts routing on the map view and waits for its routing thread.
	static void restartRouting(SimulationActivity activity) {
		// The order matters: the current routing is interrupted, a new route is requested, and the
		// caller blocks until the route thread ends before routing resumes. A failure still
		// resumes routing.
		try {
			activity.mapView.interruptRouting();
			activity.mapView.requestRoute();
			activity.mapView.getRouteThread().join();
			activity.mapView.resumeRouting();
		} catch (Exception e) {
			activity.mapView.resumeRouting();
		}
	}
	
	/**
	 * The value is reset on the calling thread. The view work is handed to runOnUiThread, which
	 * runs it at once on the UI thread and otherwise posts it there.
	 */
	private void resetCountdown() {

		timeUntilUpdate = updateIntervalMs;

		runOnUiThread(new CountdownResetTask(this));

	}

	/**
	 * Searches the first 50 traffic route segments at most for a buffer box holding the current
	 * position. If one is found, it stores the straight distance to that segment's end point plus
	 * the route distance up to the next relevant command as the traffic delay and returns true. It
	 * returns false when nothing matches or anything throws.
	 */
	private boolean tryTrafficShortcut() {
		try {

			GeoPoint currentPos = mapView.getCurrentPosition();

			// With fewer than two traffic points this is 0 or negative, so the loop does not run
			// and the method returns false.
			int numberOfSegments = Math.min(TrafficRouteData.getInstance().getPointCount() - 1, 50);

			int segIdx = -1;
			
			GeoPoint[] box = new GeoPoint[4];
			GeoPoint[] prevBox = new GeoPoint[4];
			
			for (int i = 0; i < 4; i++) {

				box[i] = new GeoPoint(0, 0);
				prevBox[i] = new GeoPoint(0, 0);
			}

			for (int i = 0; i < numberOfSegments; i++) {

				segIdx = -1;
				box = buildSegmentBox(
						((GeoPoint) TrafficRouteData.getInstance().getRoutePoints().get(i)).getLatitude(),
						((GeoPoint) TrafficRouteData.getInstance().getRoutePoints().get(i)).getLongitude(),
						((GeoPoint) TrafficRouteData.getInstance().getRoutePoints().get(i + 1)).getLatitude(),
						((GeoPoint) TrafficRouteData.getInstance().getRoutePoints().get(i + 1)).getLongitude());

				// Keeps the start-side corners of this box for the joint checks below.
				currentEdgeStart = box[0];
				currentEdgeEnd = box[1];
				
				if (isWithinBox(currentPos, box)) {
					segIdx = i;
					break;
				}

				// From the second segment on, two more boxes are tried, each between one end-side
				// corner of the previous box and one start-side corner of this one, so a position
				// near the joint between segments can match.
				if (i > 0) {
					if (isWithinBox(currentPos, buildSegmentBox(previousEdgeStart.getLatitude(),
							previousEdgeStart.getLongitude(),
							currentEdgeEnd.getLatitude(),
							currentEdgeEnd.getLongitude()))) {
						segIdx = i;
						break;
					}

					if (isWithinBox(currentPos, buildSegmentBox(currentEdgeStart.getLatitude(),
							currentEdgeStart.getLongitude(),
							previousEdgeEnd.getLatitude(),
							previousEdgeEnd.getLongitude()))) {
						segIdx = i;
						break;
					}

				}

				// Saved for the next iteration's joint checks. They are also saved after the loop,
				// so the next call starts from the last box built.
				previousEdgeStart = box[2];
				previousEdgeEnd = box[3];
			}

			previousEdgeStart = box[2];
			previousEdgeEnd = box[3];

			if (segIdx == -1) {
				
				MapConfig.getInstance().isReady();
				return false;
			}
			MapConfig.getInstance().isReady();
			// The delay starts as the straight distance from the position to the route point that
			// ends the matched segment.
			double traffic_ETA = distanceBetween(this.mapView.getCurrentPosition(), (GeoPoint) TrafficRouteData
					.getInstance().getRoutePoints().get(segIdx + 1));

			// Skips null commands and ids 10 through 14. The first other command adds the segment
			// distances from segIdx + 1 up to, but not including, its index, and ends the scan.
			// For segIdx 2 and a command at index 6, distances 3, 4 and 5 are added. If no such
			// command exists, only the straight distance is stored.
			for (int i = (segIdx + 1); i < TrafficRouteData.getInstance().getPointCount(); i++) {

				if (TrafficRouteData.getInstance().getCommands()[i] != null) {

					int commandID = TrafficRouteData.getInstance().getCommands()[i]
							.getId();

					if ((commandID < 10) || (commandID > 14)) {

						for (int j = (segIdx + 1); j < TrafficRouteData
								.getInstance().getCommands()[i]
										.getIndex(); j++) {

							traffic_ETA += ((Double) TrafficRouteData.getInstance()
									.getSegmentDistances().get(j))
									.doubleValue();
						}

						break;
					}
				}
			}

			TrafficRouteData.getInstance().setTrafficDelay(traffic_ETA);

			MapConfig.getInstance().isReady();
			MapConfig.getInstance().isReady();
		} catch (Exception e) {
			MapConfig.getInstance().isReady();
			return false;
		}
		return true;
	}

	/**
	 * Handles a traffic route answer. With traffic enabled it rebuilds feature travel times,
	 * estimates the time to the destination and compares it with the traffic route's total. When
	 * the traffic route is at least 2 quicker and the shortcut checks pass, it parses the new
	 * route from the response. Otherwise, or when traffic is off, it clears the traffic state.
	 */
	@Override
	public final void onLocation(ServerResponse serverResponse) {
		// An answer that arrives after finish has cleared the screen is dropped.
		if (mapView == null)
			return;
		if (serverResponse.isSuccess()) {

			try {

				// With traffic off, the estimate is skipped and only the reset at the end of the
				// try block runs.
				if (RouteNavigator.getInstance().isTrafficEnabled()) {

					mapView.setCalculating(true);

					// With no traffic times it returns at once, and the car drives on.
					if (TrafficRouteData.getInstance().getFeatureTrafficTimes() == null) {

						mapView.setCalculating(false);
						return;
					}

					if (TrafficRouteData.getInstance().getFeatureTrafficTimes() != null) {

						List<FeaturePoint> featurePoints = RouteData
								.getInstance().getFeatures();

						String[] trafficTimes = TrafficRouteData.getInstance()
								.getFeatureTrafficTimes();

						// Traffic times are read from odd positions 1, 3, 5 and so on, one per
						// feature. If the current feature starts at route point 0, its time is
						// trafficTimes[1] scaled by its straight length over the first feature
						// length; for example 4 * 500 / 1000 = 2. Later features then take 3, 5
						// and on. Otherwise the features from segmentIndex on take 1, 3, 5 and on.
						if (featurePoints.get(segmentIndex).getIndex() == 0) {

							GeoPoint startPoint = (GeoPoint) RouteData
									.getInstance()
									.getCoordinates()
									.get(featurePoints.get(segmentIndex)
											.getIndex());
							GeoPoint endPoint = (GeoPoint) RouteData
									.getInstance()
									.getCoordinates()
									.get(featurePoints.get(segmentIndex + 1)
											.getIndex());
							double timer = Double
									.parseDouble(trafficTimes[1]);

							double calculated_TT = (distanceBetween(
									startPoint, endPoint) * timer)
									/ TrafficRouteData.getInstance()
											.getFirstFeatureLength();

							RouteData.getInstance().getTravelTimes()[featurePoints.get(segmentIndex).getIndex()] = calculated_TT;

							int counter = 3;

							// Stops before the last feature, which is handled after this block.
							for (int i = (segmentIndex + 1); i < featurePoints
									.size() - 1; i++) {

								RouteData.getInstance().getTravelTimes()[featurePoints
										.get(i).getIndex()] = Double
												.parseDouble(trafficTimes[counter]);

								counter += 2;
							}

						} else {

							int counter = 1;

							for (int i = (segmentIndex); i < featurePoints
									.size() - 1; i++) {

								RouteData.getInstance().getTravelTimes()[featurePoints
										.get(i).getIndex()] = Double
												.parseDouble(trafficTimes[counter]);

								counter += 2;
							}

						}

						// **** Last segment

						GeoPoint startPoint = (GeoPoint) RouteData
								.getInstance()
								.getCoordinates()
								.get(featurePoints.get(
										featurePoints.size() - 1)
										.getIndex());

						GeoPoint endPoint = RouteNavigator.getInstance()
								.getLastPoint();

						// The last feature's time is the last string, scaled by the straight
						// distance from the feature's first point to the navigator's last point
						// over the last feature length.
						double timer = Double
								.parseDouble(trafficTimes[trafficTimes.length - 1]);

						double currentFeatureTime = timer
								* distanceBetween(startPoint, endPoint)
								/ TrafficRouteData.getInstance()
										.getLastFeatureLength();

						RouteData.getInstance().getTravelTimes()[featurePoints
								.get(featurePoints.size() - 1).getIndex()] = currentFeatureTime;

					}
					// determine the segment on which the current position
					// lies.

					int index = mapView.getCurrentIndex();

					// Stay -1 when no non-zero travel time exists in that direction.
					int firstIndex_ = -1, lastIndex_ = -1;

					double etaUntilWaypoint = 0;

					double newETAUntilWaypoint = 0;

					double waypointDistance = 0;

					double selectedTravelTime = 0;

					// Walks back from the current point to the nearest non-zero travel time,
					// treated as the start of the current feature, and takes its time.
					for (int i = index; i >= 0; i--) {

						if (RouteData.getInstance().getTravelTimes()[i] != 0) {

							firstIndex_ = i;
							selectedTravelTime = RouteData.getInstance()
									.getTravelTimes()[firstIndex_];
							break;

						}

					}

					// Walks forward to the next non-zero travel time. When none exists, lastIndex_
					// stays -1 and the current feature runs to the route end.
					for (int i = index + 1; i < RouteData.getInstance().getTotalPoints(); i++) {

						if (RouteData.getInstance().getTravelTimes()[i] != 0) {

							lastIndex_ = i;
							RouteData.getInstance().getTravelTimes();

							break;
						}
					}

					etaUntilWaypoint = distanceFrom(firstIndex_);

					if (lastIndex_ != -1) {
						newETAUntilWaypoint = distanceFrom(lastIndex_);
					} else if (lastIndex_ == -1) {

						newETAUntilWaypoint = 0;
					}

					// Route length of the current feature. For example, 3000 remaining at its
					// start minus 1000 at the next feature gives 2000.
					double segmentLength = etaUntilWaypoint
							- newETAUntilWaypoint;

					waypointDistance = distanceFrom(index + 1);

					// Real position

					GeoPoint currentPosition = mapView
							.getCurrentPosition();

					// Remaining route distance from the position to the next feature start: the
					// distance from point index + 1 on, plus the straight hop to that point, minus
					// what lies beyond the next feature.
					waypointDistance = waypointDistance
							+ distanceBetween(
									currentPosition,
									(GeoPoint) RouteData
									.getInstance()
									.getCoordinates()
									.get(index + 1))
									- newETAUntilWaypoint;

					// Charges the feature's time in proportion to the part still ahead. For
					// example, 10 * 500 / 2000 = 2.5.
					double currentSegmentETA = selectedTravelTime
							* waypointDistance / segmentLength;

					double remainingETA = 0;

					// Adds every travel time from the next feature start to the end. Only runs
					// when there is a next feature.
					if (lastIndex_ != -1) {

						for (int i = lastIndex_; i < RouteData
								.getInstance().getTotalPoints(); i++) {

							remainingETA += RouteData.getInstance()
									.getTravelTimes()[i];
						}
					}

					double ETAUntilEnd = remainingETA
							+ currentSegmentETA;

					mapView.setCalculating(false);

					System.out.println("Current ETA..............."
							+ ETAUntilEnd);
					System.out.println("ETA difference   "
							+ (ETAUntilEnd - TrafficRouteData.getInstance()
									.getTotalTrafficTime()));

					// The shortcut is only tried when the estimate exceeds the traffic route total
					// by 2 or more. The switch then also needs both the traffic delay and the
					// navigation's remaining distance to be above 100.
					if ((ETAUntilEnd - TrafficRouteData.getInstance()
							.getTotalTrafficTime()) >= 2) {

						if (tryTrafficShortcut()) {

							System.out
									.println("First turn distance in traffic data...."
											+ TrafficRouteData
											.getInstance()
											.getTrafficDelay());
							System.out
									.println("First turn distance in navigation item...."
											+ NavigationState
											.getInstance()
											.getRemainingDistance());

							if (TrafficRouteData.getInstance()
									.getTrafficDelay() > 100
									&& NavigationState.getInstance()
									.getRemainingDistance() > 100) {
								// Routing is stopped and its thread joined before RouteData is
								// reparsed from the response body.
								mapView.stopRouting();

								mapView.getRouteThread().join();

								StringBuilder sb = new StringBuilder(
										"Traffic Optimized Route taken. ");

								double dataSaved = (ETAUntilEnd - TrafficRouteData
										.getInstance()
										.getTotalTrafficTime());
								String[] dataSaveTokens = new String[2];
								// Savings of 60 or more are shown in hours with one decimal.
								// Smaller savings are rounded up to whole minutes, so 2.3 shows as
								// 3 and 2.0 as 2.
								if (dataSaved >= 60) {

									// For example, 90 becomes 1.5 with "  hrs", and exactly 60
									// becomes 1 with "  hr".
									dataSaved /= 60;
									dataSaveTokens[0] = DecimalFormatter
											.format(dataSaved, 1)
											+ "";
									dataSaveTokens[1] = dataSaved > 1 ? "  hrs": ("  hr");
									sb.append(dataSaveTokens[0]);
									sb.append(dataSaveTokens[1]);
								} else {

									dataSaveTokens[0] = (long) Math.ceil(dataSaved) + "";
									dataSaveTokens[1] = dataSaved > 1 ? " mins" : "  min";
									sb.append(dataSaveTokens[0]);
									sb.append(dataSaveTokens[1]);

								}

								sb.append(" saved.");

								Toast.makeText(this,
										sb.toString(),
										Toast.LENGTH_LONG).show();

								// Installs the new route, drops the traffic data and clears the
								// drawn route. The early return skips the shared reset below
								// because the same fields were just reset here.
								RouteData.getInstance().setRecalculating(false);
								RouteData.getInstance().parseNavigationData((String) serverResponse.getBody());
								TrafficRouteData.getInstance().reset();
								statusText = "";
								segmentIndex = -1;
								mapView.clearRoute();
								return;
							}
						}
					}
				}
				// Every other successful answer ends here, so the next traffic answer starts from
				// empty traffic data.
				statusText = "";
				segmentIndex = -1;
				TrafficRouteData.getInstance().reset();
			}

			catch (Exception ex) {
				MapConfig.getInstance().isReady();
				// A comparison that fails lets the car drive on.
				mapView.setCalculating(false);
			} finally {

				if (progressIndicator != null) {

					progressIndicator.detach();
					progressIndicator = null;
				}
			}
		} else {

			// A failed answer only removes the indicator and resumes the routing.
			if (progressIndicator != null) {

				progressIndicator.detach();
				progressIndicator = null;
			}
			// No traffic route: the drive goes on.
			mapView.resumeRouting();
		}
	}

	/** Near the destination: no more traffic updates. */
	final void onDestinationReached() {
		running = false;
	}

	/** The drive has come to the destination. */
	final void finishRoute() {
		mapView.stopRouting();
	}

	/** The traffic countdown has ended, at the destination or when traffic was switched off. */
	final void cleanUp() {
		// Both panels are set together in startSimulation and cleared together in finish, so
		// checking one covers both.
		if (infoPanel != null) {
			infoPanel.setUpdateText("");
			footerPanel.setUpdateText("");
		}
	}

	/** The exit dialog's Yes. */
	final void exitSimulation() {
		finish();
	}

	@Override
	public void finish() {

		// If a step here throws, the rest of the try block is skipped and only the finally block
		// runs.
		try {
			
			mapView.renderer.stop();
			running = false;

			if (optimizeThread != null) {

				optimizeThread.interrupt();
				optimizeThread = null;
			}

			active = false;

			if (pollThread != null) {

				pollThread.interrupt();
				pollThread = null;
			}

			TrafficRouteData.getInstance().reset();
			RouteData.getInstance().reset();

		} catch (Exception e) {
			MapConfig.getInstance().isReady();
		} finally {

			MapConfig.getInstance().isReady();
			
			
			if(routeLinkSource != null){
				
				routeLinkSource = null;
			}

			// Nulling mapView is what makes onLocation ignore answers that arrive after finish.
			menuView = null;
			controlPanel = null;
			mapView = null;
			infoPanel = null;
			footerPanel = null;
			
			RouteData.getInstance().reset();
		}

		super.finish();
	}

	/**
	 * Clears both flags before the default handling, which finishes the activity and runs the
	 * finish override.
	 */
	@Override
	public void onBackPressed() {
		running = false;
		active = false;
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        
        // Recomputed here so the touch regions match the new orientation.
        isPortrait = this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

		// displayWidth receives the display width and displayHeight receives the height. Every
		// size and layout call below passes them in that order.
		NavigationBarBase.displayWidth = getWindowManager().getDefaultDisplay().getWidth();

		NavigationBarBase.displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		mapView.setSize(NavigationBarBase.displayWidth, NavigationBarBase.displayHeight);
		mapView.setMapWidth(NavigationBarBase.displayWidth);
		infoPanel.setSize(NavigationBarBase.displayWidth, NavigationBarBase.displayHeight);
		footerPanel.setSize(NavigationBarBase.displayWidth, NavigationBarBase.displayHeight);
		
		if(isPortrait){
			// Portrait places the control panel under the top panel, at twice the distance icon
			// height plus 5. Landscape offsets it by the footer's bar and icon sizes.
			controlPanel.setLayout(NavigationBarBase.displayWidth, NavigationBarBase.displayHeight, infoPanel.distanceIcon.getHeight() * 2 + 5, 0, 0);
		}else{
			controlPanel.setLayout(NavigationBarBase.displayWidth, NavigationBarBase.displayHeight, 5, footerPanel.offset + footerPanel.bottomBar.getHeight() - 4, footerPanel.icons[0].getWidth());
		}
		menuView.getLayerManager().resize(NavigationBarBase.displayWidth, NavigationBarBase.displayHeight);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Stored before startSimulation, which reads displayWidth for the map width.
		NavigationBarBase.displayWidth = getWindowManager().getDefaultDisplay().getWidth();

		NavigationBarBase.displayHeight = getWindowManager().getDefaultDisplay().getHeight();

		isPortrait = this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		
		DisplayMetrics metrics = new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Sets exactly one of the three size flags. Density below 1 sets isLarge, exactly 1 sets
		// isMedium, and above 1 (for example 1.5) sets isCompact.
		if(metrics.density < 1)
		{
			NavigationBarBase.isLarge = true;
			NavigationBarBase.isCompact = false;
			NavigationBarBase.isMedium = false;
		}
		else if (metrics.density == 1)
		{
			NavigationBarBase.isLarge = false;
			NavigationBarBase.isCompact = false;
			NavigationBarBase.isMedium = true;
		}
		else if (metrics.density > 1)
		{
			NavigationBarBase.isLarge = false;
			NavigationBarBase.isCompact = true;
			NavigationBarBase.isMedium = false;
		}

		// Makes the volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Started with a destination, the screen first finds the route; it is built once the route
		// is confirmed.
		GeoPoint destination = (GeoPoint) getIntent().getSerializableExtra("destination");
		if (destination != null) {
			RouteNavigator.getInstance().startNavigation(this, this, null, destination, getIntent().getStringExtra("name"));
		} else {
			startSimulation();
		}
	}

	/** The route is confirmed: the simulation screen, or the failure dialog with a retry. */
	@Override
	public final void onRouteResult(boolean found) {
		if (found) {
			startSimulation();
		} else {
			// Retry repeats the request with the same intent extras. Cancel uses the same listener
			// as the exit dialog's Yes.
			new AlertDialog.Builder(this).setMessage("Could not create route. Please try again.").setCancelable(false)
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							RouteNavigator.getInstance().startNavigation(SimulationActivity.this, SimulationActivity.this, null,
									(GeoPoint) getIntent().getSerializableExtra("destination"), getIntent().getStringExtra("name"));
						}
					}).setNegativeButton("Cancel", new ExitConfirmListener(this)).show();
		}
	}

	/** Builds the simulation screen around the route and starts its threads. */
	final void startSimulation() {
		this.componentFactory = new ViewFactory(this);

		infoPanel = componentFactory.getTopPanel();
		footerPanel = componentFactory.getBottomPanel();
		mapView = componentFactory.getSimulator();
		controlPanel = componentFactory.getInstructionPanel();
		menuView = componentFactory.getMapView();
		// The panel fields are taken from the factory before it becomes the content view, so later
		// code can use them.
		setContentView(componentFactory);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mapView.setMapWidth(NavigationBarBase.displayWidth);

		if (NavigationTheme.isEnabled()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// The optimize thread starts only when the checkboxes are visible and traffic is enabled.
		// The poll thread below starts whenever its field is null, and any exception while
		// starting it is ignored.
		if (RouteNavigator.getInstance().isCheckboxesVisible()) {
			
			if (RouteNavigator.getInstance().isTrafficEnabled()) {
				startPollThread();
			}			
		}

		try {
			if (pollThread == null) {
				pollThread = new Thread(new TrafficPollTask(this));
				pollThread.start();
			}
		} catch (Exception ex) {
			
		}

	}

	/**
	 * Activity calls this the first time showDialog is used with an id and keeps the dialog it
	 * returns for later calls.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {

		Dialog dialog = null;
		if (id == exitDialogId) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit Confirmation.");
			builder.setMessage("Are you sure you want to stop navigation?").setCancelable(false).setPositiveButton("Yes",
					new ExitConfirmListener(this)).setNegativeButton("No", new ExitCancelListener(this));
			final AlertDialog alert = builder.create();
			dialog = alert;
		} 

		return dialog;
    }

	/**
	 * Back closes the menu view first, then the control panel, and otherwise asks to exit. The
	 * back key is always consumed.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(menuView.getVisibility() == View.VISIBLE){
						
				toggleNavigationView();
				
			}else if(controlPanel.getVisibility() == View.VISIBLE){
				
				controlPanel.setVisibility(View.GONE);
				mapView.setOverlayVisible(false);
				menuView.setVisibility(View.GONE);
			}
			else{
				showDialog(exitDialogId);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Acts only on ACTION_UP, and ignores touches while the menu view or control panel is shown.
	 * The map area is split into three equal columns for mute, traffic and replay. The portrait
	 * top bar has a traffic toggle band and a footer row of five buttons; landscape uses a
	 * right-hand column of five.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			boolean isInfoVisible = menuView.getVisibility() == View.VISIBLE;
			
			boolean controlPanelVisible = controlPanel.getVisibility() == View.VISIBLE;
			if(isInfoVisible || controlPanelVisible){
				
				return false;
			}
			
			PointF touch = new PointF(event.getX(), event.getY());

			// Portrait centres the map horizontally. Landscape places it against the icon column,
			// with 10 px between them.
			int xOffset;

			if(isPortrait){
				xOffset = (NavigationBarBase.displayWidth - mapView.getMapWidth()) / 2;
			}else{
				xOffset = NavigationBarBase.displayWidth - (footerPanel.getIconWidth()) - mapView.getMapWidth() - (10);
			}

			// Mute/traffic/replay buttons on the map
			if ((touch.x > xOffset && touch.x < (xOffset + mapView.getMapWidth())) && 
					(touch.y > infoPanel.getTotalHeight() + 10 && touch.y < (infoPanel.getTotalHeight() + 10 + mapView.getMapHeight()))) {
				
				
				// For a map width of 300 and xOffset 90: mute is 90..190, traffic 190..290 and
				// replay 290..390. A touch exactly on 190 is taken as mute because that test comes
				// first.
				int areaWidth = mapView.getMapWidth() / 3;
				
				if(touch.x >= xOffset && touch.x <= (xOffset + areaWidth)){
					
					// mute

					MapConfig.getInstance().isReady();

					if(!mapView.isMuted()){

						mapView.setMuted(true);
						Toast.makeText(this,"Mute On", Toast.LENGTH_LONG).show();
					}
					else{

						mapView.setMuted(false);
						Toast.makeText(this,"Mute Off", Toast.LENGTH_LONG).show();
					}
				}
				else if(touch.x >= (xOffset + areaWidth) && touch.x <= (xOffset + (areaWidth * 2))){
					
					// traffic
					
					if(mapView.isTrafficShown()){
						
						mapView.setTrafficShown(false);
					}else{
						
						mapView.setTrafficShown(true);
					}
					return true;
				}
				else if(touch.x >= (xOffset + (areaWidth * 2)) && touch.x <= (xOffset + (areaWidth * 3))){
					
					// replay
				

					MapConfig.getInstance().isReady();
					mapView.replay();
					Toast.makeText(this, "Replay", Toast.LENGTH_LONG).show();
					return true;
				}
				
				// Reached after mute or a touch between columns. Every touch inside the map area
				// returns true.
				mapView.postInvalidate();
				
				return true;
			}
			
			if (isPortrait) {

				// A tap in the top 50 px on the horizontally centred bitmap opens the route link.
				if (touch.y >= 0 && touch.y < 50) {

					Bitmap bitmap = infoPanel.getMapBitmap();

					if (bitmap != null) {

						if (touch.x > NavigationBarBase.displayWidth / 2	- bitmap.getWidth() / 2
								&& touch.x < NavigationBarBase.displayWidth / 2
								+ bitmap.getWidth() / 2) {
							if (routeLinkSource != null && routeLinkSource.getKey() != null) {

								try {

									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW, Uri.parse(routeLinkSource.getKey()));

									startActivity(browserIntent);

								} catch (Exception ex) {

									MapConfig.getInstance().isReady();
								}
							}
						}
					}
				}

				// Switching traffic off clears running and stops and drops the optimize thread.
				// Switching it on resets and redraws the countdown and sets running before
				// startPollThread, so the new task starts with running true.
				if (touch.y > infoPanel.getBarBounds()[0]
						&& touch.y < infoPanel.getBarBounds()[1]) {

					if (MapConfig.getInstance().isTrafficEnabled()) {

						try {

							if (RouteNavigator.getInstance().isTrafficEnabled()) {
								running = false;
								if (optimizeThread != null)
									optimizeThread.interrupt();
								optimizeThread = null;
								RouteNavigator.getInstance().setTrafficEnabled(false);
							} else {

								RouteNavigator.getInstance().setTrafficEnabled(true);
								resetCountdown();
								this.updateCountdownText();
								running = true;
								startPollThread();
							}

						} catch (Exception e) {

							MapConfig.getInstance().isReady();
						}
					}
				}

				// footer buttons
				if ((NavigationBarBase.displayHeight - footerPanel.getIconWidth()) < touch.y) {

					// Five equal columns. For a width of 480, xStep is 96, so x = 200 falls in the
					// third column and toggles the menu view.
					float xStep = NavigationBarBase.displayWidth / 5;

					// 5 buttons

					int defaultMode;

					// Follow
					if (touch.x >= 0 && touch.x <= xStep) {

						mapView.setFollowingEnabled(!mapView.isFollowingEnabled());

					}
					// Day/night
					else if ((touch.x > xStep) && (touch.x <= xStep * 2)) {

						defaultMode = NavigationTheme.getMode();

						mapView.setDisplayMode((defaultMode == NavigationTheme.DAY_MODE) ? NavigationTheme.NIGHT_MODE: NavigationTheme.DAY_MODE);
						mapView.postInvalidate();
					}

					else if (touch.x > xStep * 2 && (touch.x <= xStep * 3)) {

						toggleNavigationView();
					}

					else if (touch.x > xStep * 3	&& (touch.x <= xStep * 4)) {						
						
						mapView.setOverlayVisible(!mapView.isOverlayVisible());
						
						if(mapView.isOverlayVisible()){
							controlPanel.setVisibility(View.VISIBLE);
						}else{
							
							controlPanel.setVisibility(View.GONE);
						}
						
						menuView.setVisibility(View.GONE);
					}

					else if (touch.x > xStep * 4 && touch.x <= xStep * 5) {

						showDialog(exitDialogId);
					}
				}
			} else {

				// In landscape the link bitmap sits at the left edge of the top 50 px.
				if (touch.y >= 0 && touch.y < 50) {

					Bitmap bitmap = infoPanel.getMapBitmap();

					if (bitmap != null) {

						if (touch.x > 0 && touch.x < bitmap.getWidth()) {
							if (routeLinkSource != null && routeLinkSource.getKey() != null) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(routeLinkSource.getKey()));
								startActivity(browserIntent);
							}
						}
					}
				}

				if (touch.y > footerPanel.getTrafficBounds()[0]
						&& touch.y < footerPanel
						.getTrafficBounds()[1]) {
					footerPanel.getTrafficBounds();
				}

				// Five equal rows in the right-hand icon column. With isLarge they start at
				// panelOffset; otherwise they cover the height above the bottom bar. For a height
				// of 800 and a bar of 50, yStep is 150: follow is 0..150, day/night 150..300, and
				// so on.
				if ((NavigationBarBase.displayWidth - footerPanel.getIconWidth()) < touch.x) {

					float yStep;
					float offset = 0;
					if (NavigationBarBase.isLarge) {
						yStep = (NavigationBarBase.displayHeight - mapView.panelOffset) / 5;
						offset = mapView.panelOffset;
					} else {
						yStep = (NavigationBarBase.displayHeight - footerPanel.getBottomBarHeight()) / 5;
					}

					int defaultMode;

					// Follow
					if (touch.y >= offset && (touch.y <= (yStep + offset))) {

						mapView.setFollowingEnabled(!mapView.isFollowingEnabled() ? true : false);

					} else if (touch.y > (yStep + offset)	&& touch.y <= (yStep * 2) + offset) {
						// Day/night

						mapView.postInvalidate();

						defaultMode = NavigationTheme.getMode();

						mapView.setDisplayMode((defaultMode == NavigationTheme.DAY_MODE) ? NavigationTheme.NIGHT_MODE: NavigationTheme.DAY_MODE);
					}

					else if (touch.y > (yStep * 2) + offset	&& touch.y <= (yStep * 3) + offset) {

						toggleNavigationView();
					}

					else if (touch.y > (yStep * 3) + offset	&& (touch.y <= (yStep * 4) + offset)) {
						
						mapView.setOverlayVisible(!mapView.isOverlayVisible());
						
						if(mapView.isOverlayVisible()){
							controlPanel.setVisibility(View.VISIBLE);
						}else{
							
							controlPanel.setVisibility(View.GONE);
						}
						
						menuView.setVisibility(View.GONE);
					}

					else if (touch.y > ((yStep * 4) + offset) && touch.y <= offset + (yStep * 5)) {

						showDialog(exitDialogId);
					}
				}
			}
			// Any ACTION_UP that reaches here is consumed. Other actions return false.
			return true;
		}
		return false;
	}
}
