/*
 * A single shared navigator plans a route to a destination and drives its progress and summary
 * dialogs. startNavigation starts a GPS session; the first fix in onLocationUpdate asks for a name
 * for the start and calls run(), which sends the shortest-route request. onLocation branches on
 * the response code, and the codes match those this class passes to its requests: 100 and 101 for
 * the shortest route (simulated view or live listener), 120 and 4005 for the traffic route, 103
 * for a startRouting recalculation, and 171 and 181 for place names. With summary and traffic on,
 * the shortest result triggers a traffic request, whose result opens a summary dialog whose
 * buttons pick a route in onClick. Progress dialogs are closed by posting small runnables to the
 * handler.
 */
package com.obvedor.navigator.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.mapconfig.MapConfig;
import com.obvedor.navigator.location.LocationCallback;
import com.obvedor.navigator.location.LocationFix;
import com.obvedor.navigator.location.LocationTracker;
import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.navigation.data.TrafficRouteData;
import com.obvedor.navigator.navigation.alerts.RouteRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RouteNavigator implements View.OnClickListener, ResultListener, LocationCallback, PendingTask {

	/**
	 * Read by the constructor to size the route cache, so both must be set before the first
	 * getInstance call.
	 */
	public static int mapHeight;
	public static int mapWidth;

	/**
	 * Created by getInstance and never reassigned afterwards, so flags and callbacks carry over
	 * from one navigation to the next.
	 */
	private static RouteNavigator instance = null;
	private String blankLabel = "";
	/**
	 * Builds the summary content: a destination label, two buttons showing what each route saves
	 * against the other, and, when checkboxesVisible, the traffic and summary checkboxes. It needs
	 * context set and reads both route data singletons.
	 */
	private LinearLayout buildSummaryView() {
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMinimumFractionDigits(5);
		LinearLayout sView = new LinearLayout(context);
		sView.setOrientation(LinearLayout.VERTICAL);
		TextView infoLabel = new TextView(context);
		addWithMargins(sView, infoLabel, LinearLayout.LayoutParams.FILL_PARENT);
		// The quickest saving is shortest-route traffic time minus traffic-route time, floored at
		// zero; e.g. 40 and 30 give formatDuration(10), "10 MINUTES", while 30 and 40 give "0
		// MINUTE".
		quickestButton = makeButton("Quickest Route", "Save " + (com.obvedor.navigator.navigation.data.TrafficRouteData.getInstance().getTotalTrafficTime() >= com.obvedor.navigator.navigation.data.RouteData.getInstance().getTotalTrafficTime() ? formatDuration(0D) : formatDuration(com.obvedor.navigator.navigation.data.RouteData.getInstance().getTotalTrafficTime() - com.obvedor.navigator.navigation.data.TrafficRouteData.getInstance().getTotalTrafficTime())));
		addWithMargins(sView, quickestButton, LinearLayout.LayoutParams.FILL_PARENT);
		quickestButton.setOnClickListener(this);
		String ss = "";
		// The shortest saving is traffic-route length minus shortest length, or 0 when the
		// shortest is longer; e.g. 12.4 and 10 give formatDistance(2.4), "2".
		if(com.obvedor.navigator.navigation.data.RouteData.getInstance().getTotalLength() <= com.obvedor.navigator.navigation.data.TrafficRouteData.getInstance().getTotalLength()){
			String result[] = formatDistance(com.obvedor.navigator.navigation.data.TrafficRouteData.getInstance().getTotalLength() - com.obvedor.navigator.navigation.data.RouteData.getInstance().getTotalLength());
			ss = result[0] + " " + result[1];
		}
		else {
			String result[] = formatDistance(0D);
			ss = result[0] + " " + result[1];
		}
		shortestButton = makeButton("Shortest Route", "Save " + ss);
		addWithMargins(sView, shortestButton, LinearLayout.LayoutParams.FILL_PARENT);
		shortestButton.setOnClickListener(this);
		if (checkboxesVisible) {
			trafficCheckBox = makeCheckBox("Traffic enabled");
			summaryCheckBox = makeCheckBox("Show summary next time");
			addWithMargins(sView, trafficCheckBox, LinearLayout.LayoutParams.WRAP_CONTENT);
			addWithMargins(sView, summaryCheckBox, LinearLayout.LayoutParams.WRAP_CONTENT);
			// getInstance returns this same object, so this reads this.trafficEnabled.
			if (getInstance().trafficEnabled)
				trafficCheckBox.setChecked(true);
			if (summaryEnabled)
				summaryCheckBox.setChecked(true);
			trafficCheckBox.setOnCheckedChangeListener(new TrafficCheckListener(RouteNavigator.this));
			summaryCheckBox.setOnCheckedChangeListener(new SummaryCheckListener(RouteNavigator.this));
		}
		// Without a name the label falls back to coordinates of the last route point, so
		// routePoints must be non-empty here.
		if(destinationName == null)
			infoLabel.setText("TO: Unknown Location\nLatitude: " + formatter.format(routePoints[routePoints.length - 1].getLongitude()) + "\n Longitude: " + formatter.format(routePoints[routePoints.length - 1].getLatitude()));
		else
			infoLabel.setText("TO: " + destinationName);
		return sView;
	}
	private Button quickestButton;
	/**
	 * Package-private so TrafficCheckListener can set it from the summary checkbox.
	 */
	boolean trafficEnabled;
	private boolean checkboxesVisible;
	private String destinationName;
	Context context;
	private Point mapOffset;
	private Button shortestButton;
	private Dialog summaryDialog;
	private String quickestRoute;
	private String shortestRoute;
	/**
	 * Shared by every Dismiss runnable and replaced by ShowRecalculatingProgress; the latest
	 * dialog shown is the one closed.
	 */
	ProgressDialog progressDialog;
	private Handler handler;
	private boolean summaryEnabled;
	private String currentLocationName;
	private GeoPoint lastPoint;
	private LocationTracker routeSession;
	private LocationFix navigationResult;
	private GeoPoint navigationLocation;
	private boolean quickestSelected;
	private String reverseGeocodeUrl;
	private GeoPoint currentLocation;
	/**
	 * While true, the next GPS fix is taken as the route start rather than forwarded to
	 * navigationListener.
	 */
	private boolean pendingReverseGeocode = false;
	private PendingTask pendingTask;
	private boolean recalculating;
	private String routeType;
	private boolean useTolls = false;
	private ArrayList history;
	private int routeIndex;
	private RouteRequest routeCalculation;
	private boolean routing;
	private GeoPoint[] routePoints;
	private RouteCache routeCache;
	private RouteCallback routeCallback;
	RouteUpdateCallback routeUpdater;
	RouteListener routeListener;
	NavigationCallback navigationView;
	private LocationCallback navigationListener;
	
	CheckBox summaryCheckBox;
	CheckBox trafficCheckBox;
	
	/**
	 * Private, so getInstance is the only way to obtain a navigator; the cache takes mapWidth and
	 * mapHeight as they are at this moment.
	 */
	private RouteNavigator() {
		routing = false;
		reverseGeocodeUrl = MapConfig.getInstance().getMobileMapsServer() + "ReverseGeocode.ashx?";
		useTolls = false;
		routeIndex = 0;
		history = new ArrayList();
		routeCache = new RouteCache(mapWidth, mapHeight);
		routeCache.resetZoom();
		// Default starting point
		routeCache.centerOn(new GeoPoint(28.037109375D, -26.1749267578125D));
	}

	/**
	 * Two-line bold label: the title in large text above the second line in red, rendered from
	 * HTML.
	 */
	private Button makeButton(String label, String label2) {
		Button result = new Button(context);
		result.setTypeface(Typeface.DEFAULT_BOLD);
		result.setText(Html.fromHtml("<big>" + label + "</big>" + "<br/><font color='red'>" + label2 + "</font>"));
		return result;
	}

	private CheckBox makeCheckBox(String checkStyle) {
		CheckBox result = new CheckBox(context);
		result.setText(checkStyle);
		return result;
	}

	/**
	 * Adds the view with a 5-pixel margin on every side and a height that wraps its content.
	 */
	private static void addWithMargins(LinearLayout parent, View view, int width) {
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		parent.addView(view, params);
	}

	/**
	 * Whole kilometres, rounded, with the number and unit returned separately; anything below 1,
	 * negatives included, shows 0, e.g. 1.5 gives "2" and 0.9 gives "0".
	 */
	private static String[] formatDistance(double d) {
		String result[] = new String[2];
		if (d >= 1.0D) {
			result[0] = "" + Math.round(d);
			result[1] = "  KM";
		} else {
			result[0] = "" + 0;
			result[1] = "  KM";
		}
		return result;
	}

	/**
	 * Formats a duration that the route data gives in minutes: times 60 it is seconds, which 3600
	 * and 60 split into hours and minutes, so 150 prints as "02 HRS 30 MINUTES".
	 */
	private static String formatDuration(double totalHours) {
		String labelout = "";
		double totalMinutes = Math.round(totalHours * 60D);
		// Below 3600 seconds hours stay 0 and the whole value passes on to the minutes step.
		int hours = totalMinutes < 3600D ? 0 : (int)(totalMinutes / 3600D);
		double remainder = hours > 0 ? totalMinutes % 3600D : totalMinutes;
		// Hours under 10 gain a leading zero and exactly one reads "HR", so 60 gives "01 HR 0
		// MINUTE".
		if (hours > 0) {
			if (hours < 10) {
				if(hours > 1)
					labelout += "0" + hours + " HRS ";
				else
					labelout += "0" + hours + " HR ";
			}
			else
				labelout += hours + " HRS ";
		}
		// Leftover seconds are truncated, so an input of 0.5 (30 seconds) prints "0 MINUTE".
		int minutes = remainder < 60D ? 0 : (int)(remainder / 60D);
		if(minutes < 10){
			// Zero prints unpadded; 1 to 9 get a leading zero with only 1 singular, e.g. 5 gives
			// "05 MINUTES".
			labelout += minutes == 0 ? minutes + " MINUTE" : minutes > 1 ? "0" + minutes + " MINUTES" : "0" + minutes + " MINUTE";
		}
		else {
			labelout += minutes + " MINUTES";
		}
		return labelout;
	}

	/**
	 * Later calls return the same object even if mapWidth or mapHeight have changed since.
	 */
	public final static RouteNavigator getInstance() {
		if (instance == null)
			instance = new RouteNavigator();
		return instance;
	}

	/**
	 * Clears both route data singletons, stops the GPS session and detaches any route request;
	 * nulling the fields means a second call only repeats the resets.
	 */
	final void releaseResources() {
		RouteData.getInstance().reset();
		TrafficRouteData.getInstance().reset();
		if (routeSession != null) {
			routeSession.stop();
			routeSession = null;
		}
		if (routeCalculation != null) {
			routeCalculation.detach();
			routeCalculation = null;
		}
	}

	public final boolean isCheckboxesVisible() {
		return checkboxesVisible;
	}
	protected final GeoPoint getCurrentLocation() {
		return currentLocation;
	}
	protected final String getCurrentLocationName() {
		return currentLocationName;
	}
	protected final String getDestinationName() {
		return destinationName;
	}
	protected final GeoPoint getLastPoint() {
		return lastPoint;
	}
	final Point getMapOffset() {
		return mapOffset;
	}
	public final boolean isRecalculation() {
		return recalculating;
	}
	final void dismissSummary() {
		if (summaryDialog != null)
			summaryDialog.dismiss();
	}
	/**
	 * Handles the two summary buttons: either choice loads that route string into RouteData, then
	 * reports success to the view, or, with no view, starts GPS and tells the listener, which must
	 * then be set. quickestSelected is kept for startRouting.
	 */
	@Override
	public final void onClick(View view) {
		dismissSummary();
		if (view == quickestButton) {
			quickestSelected = true;
			// parseNavigationData fills RouteData, and setRouteId is given the same raw response
			// string.
			RouteData.getInstance().parseNavigationData(quickestRoute);
			RouteData.getInstance().setRouteId(quickestRoute);
			if (navigationView != null) {
				navigationView.onRouteResult(true);
			} else {
				if (routeSession != null)
					routeSession.start();
				routeListener.onRouteResult(true);
			}
		} else
			if (view == shortestButton) {
				quickestSelected = false;
				RouteData.getInstance().parseNavigationData(shortestRoute);
				RouteData.getInstance().setRouteId(shortestRoute);
				// Choosing the shortest route also turns traffic off; choosing the quickest leaves
				// it as it is.
				trafficEnabled = false;
				if (navigationView != null) {
					navigationView.onRouteResult(true);
				} else {
					if (routeSession != null)
						routeSession.start();
					routeListener.onRouteResult(true);
				}
			}
	}
	/**
	 * While the first fix is still awaited, the start is abandoned and failure reported to each
	 * callback that is set. resetSession nulls routeSession, so the restart below is then skipped;
	 * at other times the session is simply restarted.
	 */
	@Override
	public final void onTimeout() {
		if (pendingReverseGeocode && pendingTask != null) {
			PendingTask task = pendingTask;
			pendingTask = null;
			resetSession();
			// No fix came, so there is no start for the route.
			handler.post(new DismissFailureProgress(this));
			if (navigationView != null)
				navigationView.onRouteResult(false);
			if (routeListener != null)
				routeListener.onRouteResult(false);
		}
		if (routeSession != null)
			routeSession.start();
	}
	/**
	 * Synchronized on the navigator, so two responses are never handled at the same time.
	 */
	@Override
	public final synchronized void onLocation(ServerResponse response) {
		// Code 100, the shortest route for a simulated drive, needs navigationView set. A
		// recalculation is delivered at once; with summary and traffic on, a traffic request
		// follows as code 120; otherwise the route id is set and the view told.
		if (response.getCode() == 100) {
			if (response.isSuccess()) {
				shortestRoute = (String)response.getData();
				if (recalculating) {
					handler.post(new DismissSummaryProgress(this));
					checkboxesVisible = false;
					navigationView.onRouteResult(response.isSuccess());
				} else {
					if (summaryEnabled && trafficEnabled) {
						// The traffic request reuses the same points and index, and its reply
						// returns as code 120.
						routeCalculation = new RouteRequest(this, routePoints, "TRAFFIC", routeIndex, 120, true, false, recalculating, useTolls);
						routeCalculation.execute();
					} else {
						handler.post(new DismissTrafficProgress(this));
						RouteData.getInstance().setRouteId((String)response.getData());
						navigationView.onRouteResult(true);
					}
				}
			} else {
				handler.post(new DismissFailureProgress(this));
				releaseResources();
				navigationView.onRouteResult(response.isSuccess());
				response.release();
			}
		} else if (response.getCode() == 120) {
			handler.post(new DismissRunnable(this));
			if (response.isSuccess()) {
				quickestRoute = (String)response.getData();
				if (summaryEnabled && trafficEnabled) {
					android.app.AlertDialog.Builder dlgbuilder = new android.app.AlertDialog.Builder(context);
					dlgbuilder.setOnCancelListener(new RouteSummaryCancelListener(this));
					// summaryDialog is kept so onClick and dismissSummary can close it; the window
					// attributes and content are set only after show().
					summaryDialog = dlgbuilder.setView(new View(context)).create();
					summaryDialog.getWindow().setFlags(1024, 1024);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(summaryDialog.getWindow().getAttributes());
					lp.width = -1;
					lp.height = -1;
					summaryDialog.show();
					summaryDialog.getWindow().setAttributes(lp);
					summaryDialog.setTitle("Route summary");
					summaryDialog.setContentView(buildSummaryView(), lp);
				} else {
					RouteData.getInstance().parseNavigationData((String)response.getData());
					RouteData.getInstance().setRouteId((String)response.getData());
					navigationView.onRouteResult(true);
				}
			} else {
				releaseResources();
				navigationView.onRouteResult(false);
			}
		} else if (response.getCode() == 4005) {
			if (response.isSuccess()) {
				quickestRoute = (String)response.getData();
				handler.post(new DismissRouteFoundProgress(this));
				if (summaryEnabled && trafficEnabled) {
					android.app.AlertDialog.Builder dlgbuilder = new android.app.AlertDialog.Builder(context);
					dlgbuilder.setOnCancelListener(new ResetOnCancelListener(this));
					summaryDialog = dlgbuilder.setView(new View(context)).create();
					summaryDialog.getWindow().setFlags(1024, 1024);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(summaryDialog.getWindow().getAttributes());
					lp.width = -1;
					lp.height = -1;
					summaryDialog.show();
					summaryDialog.getWindow().setAttributes(lp);
					summaryDialog.setTitle("Route summary");
					summaryDialog.setContentView(buildSummaryView(), lp);
				} else {
					RouteData.getInstance().parseNavigationData((String)response.getData());
					if (routeSession != null)
						routeSession.start();
					if(routeListener != null) {
						routeListener.onRouteResult(response.isSuccess());
					}
				}
			} else {
				handler.post(new DismissRouteFailProgress(this));
				releaseResources();
				if(routeListener != null) {
					routeListener.onRouteResult(false);
				}
			}
		} else if (response.getCode() == 101) {
			if (response.isSuccess()) {
				shortestRoute = (String)response.getData();
				if (recalculating) {
					handler.post(new DismissRouteUpdateProgress(this));
					checkboxesVisible = false;
					if (routeSession != null)
						routeSession.start();
					if (routeListener != null) {
						routeListener.onRouteResult(response.isSuccess());
					}
				} else if (summaryEnabled && trafficEnabled) {
					routeCalculation = new RouteRequest(this, routePoints, "TRAFFIC", routeIndex, 4005, true, false, recalculating, useTolls);
					routeCalculation.execute();
				} else {
					handler.post(new DismissRouteReadyProgress(this));
					if (routeSession != null)
						routeSession.start();
					if (routeListener != null) {
						routeListener.onRouteResult(response.isSuccess());
					}
				}
			} else {
				handler.post(new DismissRouteErrorProgress(this));
				releaseResources();
				routeListener.onRouteResult(response.isSuccess());
				response.release();
			}
		} else if (response.getCode() == 103) {
			handler.post(new DismissRerouteProgress(this));
			if (response.isSuccess()) {
				if (routeCallback != null) {
					routing = false;
					routeCallback.setRouting(false);
				}
			} else {
				routeCallback.setRouting(true);
			}
		} else if (response.getCode() == 171) {
			// Reverse geocode result for the current location
			JSONArray resultArr;
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(6);
			// The name is the Description of the first ReverseGeocode entry; a failed response or
			// any parse error falls back to a coordinate text, which needs currentLocation set.
			if(response.isSuccess()){
				try{
					JSONObject resultObj = new JSONObject(response.getData().toString());
					resultArr = resultObj.getJSONArray("ReverseGeocode");
					currentLocationName = resultArr.getJSONObject(0).getString("Description");
				}
				catch(Exception ex){
					currentLocationName = "Unknown Location\nLatitude: " + nf.format(currentLocation.getLongitude()) + "\n Longitude: " + nf.format(currentLocation.getLatitude());
				}
			}
			else
				currentLocationName = "Unknown Location\nLatitude: " + nf.format(currentLocation.getLongitude()) + "\n Longitude: " + nf.format(currentLocation.getLatitude());
		} else if (response.getCode() == 181) {
			// Reverse geocode result for the destination
			JSONArray resultArr;
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(6);
			// Same parse as code 171, falling back to the last route point, so routePoints must be
			// set.
			if(response.isSuccess()){
				try{
					JSONObject resultObj = new JSONObject(response.getData().toString());
					resultArr = resultObj.getJSONArray("ReverseGeocode");
					destinationName = resultArr.getJSONObject(0).getString("Description");
				}
				catch(Exception ex){
					destinationName = "Unknown Location\nLatitude: " + nf.format(routePoints[routePoints.length - 1].getLongitude()) + "\nLongitude: " + nf.format(routePoints[routePoints.length - 1].getLatitude());
				}
			}
			else
				destinationName = "Unknown Location\nLatitude: " + nf.format(routePoints[routePoints.length - 1].getLongitude()) + "\nLongitude: " + nf.format(routePoints[routePoints.length - 1].getLatitude());
		}
	}
	/**
	 * Stores each fix. The first fix after startNavigation stops the session, records the start,
	 * asks for its name as code 171 and runs the pending task, which is this navigator's run();
	 * later fixes go to navigationListener if one is set.
	 */
	@Override
	public final void onLocationUpdate(LocationFix result) {
		navigationLocation = result.getPosition();
		navigationResult = result;
		if (pendingReverseGeocode) {
			pendingReverseGeocode = false;
			// No further fixes arrive until onClick, onTimeout or a response branch starts the
			// session again.
			routeSession.stop();
			currentLocation = navigationResult.getPosition();
			GeoPoint location = currentLocation;
			Hashtable data = new Hashtable();
			data.put("Latitude", Double.toString(location.getLongitude()));
			data.put("Longitude", Double.toString(location.getLatitude()));
			// Each coordinate is padded by 0.05 on both sides, so a value of 28.0 spans 27.95 to
			// 28.05.
			data.put("BoundingBox", (location.getLatitude() - 0.050000000000000003D) + "," + (location.getLongitude() - 0.050000000000000003D) + "," + (location.getLatitude() + 0.050000000000000003D) + "," + (location.getLongitude() + 0.050000000000000003D));
			data.put("Width", "1000");
			data.put("Height", "1000");
			data.put("Count", "1");
			data.put("Rtype", "json");
	        HttpRequest request = new HttpRequest(this, reverseGeocodeUrl, data, 171);
			request.execute();
			// The task is cleared before it runs, so it runs at most once per startNavigation.
			if (pendingTask != null) {
				PendingTask task = pendingTask;
				pendingTask = null;
				task.run();
			}
		} else if (navigationListener != null)
			navigationListener.onLocationUpdate(navigationResult);
	}
	protected final void setNavigationListener(LocationCallback callback) {
		navigationListener = callback;
	}

	public final void setTrafficEnabled(boolean value) {
		trafficEnabled = value;
	}
	/**
	 * Marks routing, replaces context and handler so later dismiss runnables post to the new
	 * handler, shows the recalculating dialog and sends code 103. The two requests differ only in
	 * one flag, which follows quickestSelected from onClick.
	 */
	final void startRouting(GeoPoint _points[], int _routeIndex, RouteCallback _callback, Context _context) {
		routing = true;
		routeCallback = _callback;
		context = _context;
		handler = new Handler();
		handler.post(new ShowRecalculatingProgress(this));
		if (quickestSelected)
			new RouteRequest(this, _points, routeType, _routeIndex, 103, true, true, recalculating, useTolls).execute();
		else
			new RouteRequest(this, _points, routeType, _routeIndex, 103, false, true, recalculating, useTolls).execute();
	}
	/**
	 * Finds a route from where the user is to the destination: waits for a GPS fix, names the
	 * start (code 171) and asks for the route, as code 100 for a simulated drive (view set) or 101
	 * for a live one (listener set, whose GPS session runs once the route is confirmed). With
	 * traffic on, the summary offers the quickest route with traffic against the shortest one.
	 */
	public final void startNavigation(Activity activity, NavigationCallback view, RouteListener listener, GeoPoint destination, String name) {
		// Each call overwrites the shared callbacks, context and flags, so only one navigation can
		// be set up at a time.
		context = activity;
		handler = new Handler();
		navigationView = view;
		routeListener = listener;
		lastPoint = destination;
		destinationName = name;
		summaryEnabled = true;
		trafficEnabled = MapConfig.getInstance().isTrafficEnabled();
		// The summary checkboxes appear only when traffic starts enabled.
		checkboxesVisible = trafficEnabled;
		routeType = "SHORTEST";
		recalculating = false;
		routeSession = new LocationTracker(activity, this);
		// These two fields arm onLocationUpdate, whose first fix sends the name request and calls
		// run().
		pendingReverseGeocode = true;
		pendingTask = this;
		// The dialog cannot be cancelled by the user; a posted Dismiss runnable closes it.
		progressDialog = ProgressDialog.show(context, "Please wait.", "Calculating route...", true, false);
		routeSession.start();
	}

	/** Asks for the route from the first fix to the destination. */
	@Override
	public final void run() {
		// currentLocation must already hold the fix, which onLocationUpdate sets before calling
		// run.
		routePoints = new GeoPoint[] { currentLocation, lastPoint };
		routeIndex = 0;
		// Code 100 when a view is set, else 101; the code picks the onLocation branch that handles
		// the reply.
		routeCalculation = new RouteRequest(this, routePoints, routeType, routeIndex, navigationView != null ? 100 : 101, false, false, recalculating, useTolls);
		routeCalculation.execute();
	}

	public final RouteCache getRouteCache() {
		return routeCache;
	}
	final void addHistory(LocationFix lf) {
		history.add(lf);
	}
	public final boolean isRouting() {
		return routing;
	}
	public final void clearNavigationListener() {
		navigationListener = null;
	}
	/**
	 * Drops the pending route request along with the GPS session, so a late fix cannot start one;
	 * with no session it does nothing and leaves pendingTask unchanged.
	 */
	public final void resetSession() {
		if (routeSession != null) {
			pendingTask = null;
			routeSession.stop();
			routeSession = null;
		}
	}
	public final boolean isTrafficEnabled() {
		return trafficEnabled;
	}
}
