package com.obvedor.navigator.navigation;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.view.View;

import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.MarkerIcons;
import com.obvedor.mapconfig.MapConfig;
import com.obvedor.navigator.links.LabelLayout;
import com.obvedor.navigator.location.LocationCallback;
import com.obvedor.navigator.location.LocationFix;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.NavigationCommand;
import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.data.NavigationSummary;
import com.obvedor.navigator.navigation.data.PoiData;
import com.obvedor.navigator.navigation.data.RoadInfo;
import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.navigation.voice.VoicePrompter;
import com.obvedor.navigator.text.Messages;

import java.util.List;
import java.util.Vector;

/**
 * The guidance view of a live drive: it follows the GPS fixes along the route, fills
 * NavigationState (distance to the next command, remaining distance, street, direction, arrow,
 * speed, minutes to arrival), speaks the prompts, draws the route with the roads and points of
 * interest around the car, and when the car leaves the route it watches it (OffRouteMonitor) and
 * has the route recalculated.
 */
public class NavigatorView extends View implements LocationCallback, RouteCallback {

	/** Distances, in metres, at which a command is announced. */
	static final int[] PROMPT_DISTANCES = {200, 500, 1000, 2000};
	/**
	 * Drawn pixels for a pixel of the route cache, whose level 20 has 1.40625 / 2^20 degrees a
	 * pixel: a quarter of a pixel a metre.
	 */
	private static final float CACHE_SCALE = (float) (0.25 * 1.40625 / (1 << 20) * 103000);

	/**
	 * Written only here, to the position fix, and handed out by getLocationFix().
	 */
	final Context context;
	LocationFix positionSource;
	volatile boolean monitoring;
	volatile boolean checkingFeatures;
	volatile boolean stopped;
	long stopCheckTime;
	long lastRecalcTime;
	long pollInterval = 5000;
	/**
	 * Read once, when the view is created; a later change to the config does not reach this view.
	 */
	double arrivalDistance = MapConfig.getInstance().getDestinationReachedBuffer();
	int controlsTop;

	protected final ControlPanel controlPanel;
	protected final TrafficBarView trafficBar;
	protected final NavigationBar navigationBar;
	protected final MenuView menuView;
	protected final VoicePrompter voice;
	protected final Handler handler = new Handler();
	protected int viewWidth;
	protected int viewHeight;
	/** Where the car is: on the route while it keeps to it. */
	protected GeoPoint position;
	/** The route point that the car's segment starts at. */
	protected int segmentIndex;
	protected boolean following = true;
	private boolean offRoute;
	private boolean arrived;
	private boolean busy;
	private boolean expanded;
	private boolean trafficVisible = true;
	private NavigationCommand promptedCommand;
	private int promptedDistance;
	private final NavigationSummary routeInfo = new NavigationSummary();
	private final RouteRecalcTask recalcTask = new RouteRecalcTask(this);

	public NavigatorView(Context context, int width, int height, ControlPanel controlPanel, TrafficBarView trafficBar,
			NavigationBar navigationBar, MenuView menuView) {
		super(context);
		this.context = context;
		this.controlPanel = controlPanel;
		this.trafficBar = trafficBar;
		this.navigationBar = navigationBar;
		this.menuView = menuView;
		voice = new VoicePrompter(context);
		setSize(width, height);
		// Registered before refresh(), so route answers come back to this view from the first move
		// on.
		RouteNavigator.getInstance().setNavigationListener(this);
		// The drive starts at the start of the route.
		refresh();
		// Code 200 is the start command (describe shows it as "Start"); distance 0 because the car
		// is already there.
		voice.announce(prompts(200), 0);
	}

	/** Flat distance in metres, as the route's lengths are measured: 103 km a degree. */
	static double getDistance(GeoPoint a, GeoPoint b) {
		return NavigationActivity.distanceMeters(a, b);
	}

	/** The prompt distance to announce at this distance from a command, or -1 for none yet. */
	static int promptDistance(double distance, int lastPrompted) {
		// PROMPT_DISTANCES ascends, so the first match is the smallest step the car is within. A
		// step is spoken only if it is smaller than the last one, so each is said once per
		// command, e.g. 1500 m gives 2000, then 900 m gives 1000, and 950 m after that gives -1. A
		// first fix at 150 m gives 200 and the larger steps are never said.
		for (int i = 0; i < PROMPT_DISTANCES.length; i++)
			if (distance <= PROMPT_DISTANCES[i])
				return lastPrompted == -1 || PROMPT_DISTANCES[i] < lastPrompted ? PROMPT_DISTANCES[i] : -1;
		return -1;
	}

	/** The voice codes of a command: its own id; the start and the destination have their own. */
	private static Vector prompts(int code) {
		Vector prompts = new Vector();
		// Code 32 is spoken with code 30's prompt; every other code passes through unchanged.
		prompts.addElement(Integer.valueOf(code == 32 ? 30 : code));
		return prompts;
	}

	/** What the driver is to do at the command, as the footer shows it. */
	static String describe(NavigationCommand command) {
		String[] words = {"", "Turn right", "Turn left", "Keep left", "Keep right", "Turn sharply left", "Turn sharply right", "Make a U-turn"};
		int id = command.getId();
		// Ids 30 to 32 carry their whole text in the road name; ids 1 to 7 index words, and
		// unknown ids fall back to "Follow the road".
		String what = id >= 30 && id <= 32 ? command.getRoadName() : id < words.length ? words[id] : id == 12 ? "Take the highway"
				: id == 13 ? "Take the exit" : id == 19 ? "Take the roundabout" : id == 200 ? "Start" : "Follow the road";
		// The ids 30 to 32 never get " onto" added, since the road name is already their text.
		return id >= 30 && id <= 32 || command.getRoadName().length() == 0 ? what : what + " onto " + command.getRoadName();
	}

	// ---- the position along the route ------------------------------------------------------

	private static GeoPoint point(int index) {
		return (GeoPoint) RouteData.getInstance().getCoordinates().get(index);
	}

	/** The point of the segment from a to b nearest to p. */
	private static GeoPoint nearestOn(GeoPoint a, GeoPoint b, GeoPoint p) {
		// Lat and lon are treated as a flat plane. t is the projection of p along a to b, e.g.
		// a=(0,0), b=(0,2), p=(1,1) gives t=(0+2)/4=0.5 and the point (0,1). A zero-length segment
		// gives t=0, which is a itself.
		double dx = b.getLatitude() - a.getLatitude(), dy = b.getLongitude() - a.getLongitude();
		double t = dx == 0 && dy == 0 ? 0 : ((p.getLatitude() - a.getLatitude()) * dx + (p.getLongitude() - a.getLongitude()) * dy) / (dx * dx + dy * dy);
		// Clamping keeps the result on the segment, so a fix past either end snaps to that end.
		t = Math.max(0, Math.min(1, t));
		return new GeoPoint(a.getLatitude() + t * dx, a.getLongitude() + t * dy);
	}

	/**
	 * Takes the car to the point: onto the nearest segment from the one it was on, or off the
	 * route when it is further than the out buffer; then updates the state, the voice and the
	 * drawing.
	 */
	protected final void moveTo(GeoPoint at, double metresPerSecond) {
		List route = RouteData.getInstance().getCoordinates();
		if (stopped || route.size() < 2)
			return;
		int best = segmentIndex;
		GeoPoint snapped = null;
		double off = Double.MAX_VALUE;
		// The search starts one segment back, so a fix slightly behind can still snap, but the car
		// can never jump further back along the route. Every segment ahead is searched, and the
		// first pass always sets snapped.
		for (int i = Math.max(0, segmentIndex - 1); i < route.size() - 1; i++) {
			GeoPoint on = nearestOn(point(i), point(i + 1), at);
			double d = getDistance(on, at);
			if (d < off) {
				off = d;
				best = i;
				snapped = on;
			}
		}
		// The car leaves the route beyond the out buffer, and once off it needs the in buffer to
		// rejoin. When the in buffer is the smaller one, a distance between the two keeps
		// whichever state the car is in.
		if (off > MapConfig.getInstance().getOutDestBuffer() || offRoute && off > MapConfig.getInstance().getInDestBuffer()) {
			position = at;
			leaveRoute();
		} else {
			// Cleared before position and segmentIndex change, so the pending recalculation is
			// dropped first.
			if (offRoute)
				rejoinRoute();
			position = snapped;
			segmentIndex = best;
			// m/s to km/h, e.g. 10 m/s is 36 km/h.
			NavigationState.getInstance().setSpeed(metresPerSecond * 3.6);
			update();
		}
		// postInvalidate works from any thread, and location updates need not come on the UI
		// thread.
		postInvalidate();
	}

	/** Fills NavigationState for the position, and speaks the next command when it comes near. */
	private void update() {
		RouteData data = RouteData.getInstance();
		List lengths = data.getSegmentLengths();
		// segmentIndex is at most size - 2 after moveTo, so the next point exists.
		double toNextPoint = getDistance(position, point(segmentIndex + 1));
		double remaining = toNextPoint + NavigationActivity.sumSegmentTimes(segmentIndex + 1);
		NavigationState state = NavigationState.getInstance();
		state.setRemainingDistance(remaining);
		// Arrival is checked before the command lookup, so nothing more is prompted in the last
		// stretch.
		if (remaining <= arrivalDistance) {
			arrive();
			return;
		}
		NavigationCommand next = null;
		List commands = data.getCommands();
		// This takes the first command in list order past the car's segment, so the list must
		// ascend by point index.
		for (int i = 0; i < commands.size() && next == null; i++)
			if (((NavigationCommand) commands.get(i)).getIndex() > segmentIndex)
				next = (NavigationCommand) commands.get(i);
		double toCommand = toNextPoint;
		// This adds the lengths of whole segments between the next point and the command's point.
		// For example, with the car on segment 3 and the command at point 6, it is the distance to
		// point 4 plus lengths 4 and 5.
		for (int i = segmentIndex + 1; next != null && i < next.getIndex() && i < lengths.size(); i++)
			toCommand += ((Double) lengths.get(i)).doubleValue();
		state.setDistance(toCommand);
		if (next != null) {
			state.setDirection(describe(next));
			state.setStreetName(next.getRoadName());
			state.setImage(MarkerIcons.getArrowIcon(next.getId()));
			// Compared by identity: a new command object restarts the prompt steps.
			if (next != promptedCommand) {
				promptedCommand = next;
				promptedDistance = -1;
			}
			int prompt = promptDistance(toCommand, promptedDistance);
			if (prompt != -1) {
				promptedDistance = prompt;
				voice.announce(prompts(next.getId()), prompt);
			}
		}
		double[] times = data.getTravelTimes();
		double length = ((Double) lengths.get(segmentIndex)).doubleValue();
		// The current segment's time is prorated by the share still ahead. For example,
		// times[3]=2, length 400 and toNextPoint 100 give 0.5 minutes. A zero-length segment adds
		// nothing.
		double minutes = times == null ? 0 : times[segmentIndex] * (length == 0 ? 0 : toNextPoint / length);
		for (int i = segmentIndex + 1; times != null && i < times.length; i++)
			minutes += times[i];
		state.setMinutesToArrival(minutes);
		routeInfo.setDistance(remaining);
		routeInfo.setDuration(minutes);
		routeInfo.setOrigin(RouteNavigator.getInstance().getCurrentLocationName());
		routeInfo.setDestination(RouteNavigator.getInstance().getDestinationName());
	}

	/** Within the destination buffer: the guidance ends. */
	private void arrive() {
		arrived = true;
		// With stopped set, moveTo returns at once until reset() clears it.
		stopped = true;
		stopMonitoring();
		NavigationState state = NavigationState.getInstance();
		state.setDistance(0);
		state.setRemainingDistance(0);
		state.setMinutesToArrival(0);
		state.setDirection("You have reached your destination");
		voice.announce(prompts(100), 0);
	}

	/** The car is off the route: watch it, and recalculate after the interval for what is left. */
	private void leaveRoute() {
		// This keeps one timer and one monitor per departure, and starts none while a
		// recalculation is running.
		if (offRoute || busy)
			return;
		offRoute = true;
		double left = NavigationState.getInstance().getRemainingDistance();
		// Seconds, chosen by what is left, e.g. 15000 m uses the 10 to 30 km interval.
		int seconds = left < 10000 ? MapConfig.getInstance().getRecalcIntervalBelow10Km()
				: left < 30000 ? MapConfig.getInstance().getRecalcInterval10To30Km() : MapConfig.getInstance().getRecalcIntervalAbove30Km();
		handler.postDelayed(recalcTask, seconds * 1000L);
		monitoring = true;
		// monitoring is set before the thread starts.
		new Thread(new OffRouteMonitor(this)).start();
	}

	private void rejoinRoute() {
		offRoute = false;
		handler.removeCallbacks(recalcTask);
		stopMonitoring();
	}

	// ---- what the monitor, the tasks and the dialogs call -------------------------------

	final boolean isArrivalConfirmed() {
		return arrived;
	}

	final void stopMonitoring() {
		monitoring = false;
	}

	final void clearRouteState() {
		offRoute = false;
		segmentIndex = 0;
		promptedCommand = null;
		handler.removeCallbacks(recalcTask);
	}

	final void stopGuidance() {
		voice.reset();
	}

	/** Asks for a new route from where the car is to the destination. */
	final void recalculateRoute() {
		if (busy)
			return;
		busy = true;
		voice.announce(prompts(150), 0);
		RouteData.getInstance().setRecalculating(false);
		// The new route runs from where the car is now, on or off the route, to the destination.
		GeoPoint[] points = {position, RouteNavigator.getInstance().getLastPoint()};
		RouteNavigator.getInstance().startRouting(points, 0, this, context);
	}

	/** The user wants to try the recalculation again. */
	final void confirmRoute() {
		handler.post(new RouteTickTask(this));
	}

	/** The car is on a street that is not the route's: recalculate now. */
	final void onFeatureFound(GeoPoint at) {
		// The delayed run is removed first so the task does not run again when its interval ends.
		handler.removeCallbacks(recalcTask);
		handler.post(recalcTask);
	}

	/** The answer to a recalculation: false when the new route is in RouteData, true when it failed. */
	@Override
	public final void setRouting(boolean failed) {
		// Cleared before the dialog, so answering Yes can start another recalculation.
		busy = false;
		if (failed) {
			new AlertDialog.Builder(context).setMessage(Messages.recalcFailedMessage).setPositiveButton("Yes", new ConfirmRouteClickListener(this))
					.setNegativeButton("No", new DismissClickListener(this)).show();
		} else {
			// segmentIndex goes back to 0, so the moveTo below searches the new route from its
			// start.
			clearRouteState();
			menuView.showRoute(position, RouteNavigator.getInstance().getLastPoint(), RouteData.getInstance().getCoordinates());
			moveTo(position, 0);
		}
	}

	@Override
	public void onLocationUpdate(LocationFix fix) {
		positionSource = fix;
		moveTo(fix.getPosition(), fix.getSpeed());
	}

	/** No fix for a while: the guidance carries on with the last position. */
	@Override
	public void onTimeout() {
	}

	// ---- what the screen calls ----------------------------------------------------------------

	final LocationFix getLocationFix() {
		return positionSource;
	}

	final void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		controlsTop = trafficBar.getTotalHeight();
	}

	final void setWidth(int width) {
		viewWidth = width;
	}

	final boolean isExpanded() {
		return expanded;
	}

	final void setExpanded(boolean expanded) {
		this.expanded = expanded;
		postInvalidate();
	}

	final boolean isTrafficVisible() {
		return trafficVisible;
	}

	final void setTrafficVisible(boolean visible) {
		trafficVisible = visible;
		trafficBar.setVisibility(visible ? VISIBLE : GONE);
	}

	final void setMode(int mode) {
		NavigationTheme.setMode(mode);
		trafficBar.postInvalidate();
		navigationBar.postInvalidate();
		postInvalidate();
	}

	/** Back to the start of the route in RouteData. */
	final void reset() {
		clearRouteState();
		stopped = false;
		arrived = false;
		position = null;
	}

	/** The state for the position on the route now in RouteData, or its start. */
	final void refresh() {
		// position is null after reset(); with an empty route, nothing is moved or drawn.
		if (position == null && RouteData.getInstance().getCoordinates().size() > 0)
			position = point(0);
		if (position != null) {
			// A fix built from the route point, so getLocationFix() is not null before the first
			// GPS fix.
			if (positionSource == null)
				positionSource = fixAt(position);
			moveTo(position, 0);
		}
		trafficBar.postInvalidate();
		navigationBar.postInvalidate();
	}

	/** A fix at the point of the route, where the car is put rather than found by GPS. */
	static LocationFix fixAt(GeoPoint at) {
		Location location = new Location("route");
		location.setLatitude(at.getLongitude());
		location.setLongitude(at.getLatitude());
		return new LocationFix(location);
	}

	/** The traffic route is about to replace the route: it starts where the car is. */
	final void switchRoute() {
		clearRouteState();
		voice.reset();
	}

	final GeoPoint getCurrentPosition() {
		return position;
	}

	/** The route point the car's segment starts at. */
	final int getCurrentIndex() {
		return segmentIndex;
	}

	/** The route feature the car is on. */
	final int getCurrentSegmentIndex() {
		List features = RouteData.getInstance().getFeatures();
		int found = -1;
		// This gives the last feature starting at or before the car's point, or -1 before the
		// first; it relies on features ascending by index.
		for (int i = 0; i < features.size() && ((FeaturePoint) features.get(i)).getIndex() <= segmentIndex; i++)
			found = i;
		return found;
	}

	final boolean isBusy() {
		return busy;
	}

	final NavigationSummary getRouteInfo() {
		return routeInfo;
	}

	// ---- drawing ----------------------------------------------------------------------------

	/**
	 * The route, the roads and the points of interest around the car, which stays in the middle
	 * while following. They are drawn from their pixels in RouteNavigator's route cache, scaled.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(NavigationTheme.getInstance().getTextColor());
		if (position == null)
			return;
		RouteCache cache = RouteNavigator.getInstance().getRouteCache();
		// When not following, the view stays centred on the route's start.
		centre = cache.geoToScreen(following ? position : point(0));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		List roads = RouteData.getInstance().getRoads();
		for (int i = 0; roads != null && i < roads.size(); i++) {
			RoadInfo road = (RoadInfo) roads.get(i);
			Path path = path(road.getItems());
			// The wider stroke drawn first, then the narrower fill over it, leaves a 2 px outline
			// on each side.
			paint.setStrokeWidth(12);
			paint.setColor(NavigationTheme.getStrokeColor(road));
			canvas.drawPath(path, paint);
			paint.setStrokeWidth(8);
			paint.setColor(NavigationTheme.getFillColor(road));
			canvas.drawPath(path, paint);
		}
		paint.setStrokeWidth(6);
		paint.setColor(NavigationTheme.getInstance().getIconColor());
		// The route is drawn after the roads, so it lies on top of them.
		canvas.drawPath(path(RouteData.getInstance().getPoints()), paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(12);
		LabelLayout labels = new LabelLayout(getWidth(), getHeight());
		for (int i = 0; roads != null && i < roads.size(); i++) {
			RoadInfo road = (RoadInfo) roads.get(i);
			float[] at = screen((Point) road.getItems().get(0));
			int w = (int) paint.measureText(road.getName());
			// The box spans 12 px above the baseline and 2 below. Names that would overlap one
			// already placed are skipped, so earlier roads win.
			if (labels.canPlace((int) at[0], (int) at[1] - 12, w, 14)) {
				labels.add((int) at[0], (int) at[1] - 12, w, 14);
				paint.setColor(NavigationTheme.getLabelColor(road));
				canvas.drawText(road.getName(), at[0], at[1], paint);
			}
		}
		List pois = RouteData.getInstance().getPois();
		for (int i = 0; pois != null && i < pois.size(); i++) {
			Bitmap icon = MarkerIcons.getPoiIcon(((PoiData) pois.get(i)).getCategoryName());
			float[] at = screen(cache.geoToScreen(((PoiData) pois.get(i)).getLocation()));
			// The icon is centred on the point.
			canvas.drawBitmap(icon, at[0] - icon.getWidth() / 2, at[1] - icon.getHeight() / 2, null);
		}
		float[] car = screen(cache.geoToScreen(position));
		// The alpha is forced to opaque whatever the theme colour holds.
		paint.setColor(NavigationTheme.getInstance().getFooterColor() | 0xFF000000);
		canvas.drawCircle(car[0], car[1], 10, paint);
	}

	/** The route cache's pixel of the middle of the view. */
	private Point centre;

	/** Where a pixel of the route cache is drawn, about the middle of the view. */
	private float[] screen(Point p) {
		// Offsets from the centre are scaled, e.g. 1000 cache pixels, about 138 m, become about
		// 34.5 drawn pixels.
		return new float[] {getWidth() / 2 + (p.x - centre.x) * CACHE_SCALE, getHeight() / 2 + (p.y - centre.y) * CACHE_SCALE};
	}

	private Path path(List points) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			float[] at = screen((Point) points.get(i));
			if (i == 0)
				path.moveTo(at[0], at[1]);
			else
				path.lineTo(at[0], at[1]);
		}
		return path;
	}
}
