/*
 * Runs the turn-by-turn guidance screen. Launched with a destination, it asks RouteNavigator for a
 * route and builds the guidance views only once onRouteResult reports success; otherwise it builds
 * them at once. Finger-up touches map to screen regions: a top banner, a traffic bar, and five
 * equal control segments (along the bottom in portrait, down the right edge in landscape). These
 * toggle traffic, day/night mode, the menu view or the instruction overlay, or open the exit
 * dialog. A background countdown thread drives traffic updates and shares timeRemainingMs and the
 * update text with both panels. finish resets the RouteData singleton and the static display sizes
 * on NavigationBarBase.
 */
package com.obvedor.navigator.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.DecimalFormatter;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.mapconfig.MapConfig;
import com.obvedor.navigator.location.LocationFix;
import com.obvedor.navigator.links.TileImage;
import com.obvedor.navigator.navigation.alerts.RouteRequest;
import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.navigation.data.TrafficRouteData;

/**
 * Acts as its own click, server-response and route listener, so navigator and HTTP callbacks are
 * delivered to this activity.
 */
public class NavigationActivity extends Activity implements
		View.OnClickListener, ResultListener, RouteListener {

	protected NavigationBar bottomPanel;
	protected ControlPanel overlayView;
	protected TrafficBarView mapView;
	protected NavigatorView navigationControls;
	/**
	 * Root content view; the other panel fields are taken from it in startGuidance, so all of them
	 * stay null until guidance starts.
	 */
	protected NavigationView viewFactory;

	private ImageView errorReportButton;

	protected MenuView menuView;

	public boolean navigating = true;
	/**
	 * Set false when traffic is switched off, on back and in finish; set true again only when
	 * traffic is switched back on by touch.
	 */
	public boolean updatesEnabled = true;

	/**
	 * Id passed to showDialog; onCreateDialog builds the exit confirmation only for this id.
	 */
	private int exitDialogId = 101;
	/**
	 * True for every orientation except landscape, so undefined or square counts as portrait; it
	 * selects the touch layout and the redraw region.
	 */
	private boolean portrait;

	/**
	 * The interval from MapConfig is in minutes, and multiplying by 60 * 1000 gives milliseconds,
	 * e.g. 5 becomes 300000. It is read once, when the activity is constructed.
	 */
	private long updateIntervalMs = MapConfig.getInstance()
			.getTrafficUpdateInterval() * 60 * 1000;
	/**
	 * Counts down to the next traffic update; resetCountdown sets it back to the full interval.
	 */
	long timeRemainingMs = updateIntervalMs;
	Thread initThread;

	int pendingUpdates = 100;
	Thread trafficThread;
	/**
	 * Cleared together with a TrafficRouteData reset whenever a traffic response cannot be
	 * applied.
	 */
	String currentMessage = "";
	int currentSegmentIndex = -1;
	/**
	 * Link opened by a banner tap; the tap does nothing unless this and its key are non-null.
	 */
	TileImage infoUrl;
	/**
	 * Corner points from the previous and current segment tested in updateTrafficSegment, used to
	 * build boxes across the joint between adjacent segments.
	 */
	GeoPoint prevLeftEdge = new GeoPoint(0, 0);
	GeoPoint prevRightEdge = new GeoPoint(0, 0);
	GeoPoint leftEdge = new GeoPoint(0, 0);
	GeoPoint rightEdge = new GeoPoint(0, 0);
	/**
	 * Detached and dropped when a server response fails.
	 */
	private RouteRequest routeLoader;

	/**
	 * Tolerance so a point lying exactly on a box edge still counts as inside.
	 */
	private static double EPSILON = 0.0000000001;

	/**********************************************************************************************
	 ** Lifecycle Events
	 **********************************************************************************************/

	@Override
	public void finish() {
		// Shared navigator state is cleared first, since the singleton outlives this activity.
		RouteNavigator.getInstance().clearNavigationListener();
		RouteNavigator.getInstance().resetSession();

		// Threads are interrupted and their fields nulled, so a later startTrafficUpdates would
		// create a fresh thread.
		this.updatesEnabled = false;
		this.navigating = false;
		if (trafficThread != null) {
			trafficThread.interrupt();
			trafficThread = null;
		}

		if (initThread != null) {
			initThread.interrupt();
			initThread = null;
		}

		// Views are nulled here; onLocation checks navigationControls for null so that late server
		// answers are dropped.
		mapView = null;
		bottomPanel = null;
		navigationControls = null;
		viewFactory = null;
		overlayView = null;
		menuView = null;

		// These statics outlive the activity, so they are zeroed for the next launch.
		NavigationBarBase.displayHeight = 0;
		NavigationBarBase.displayWidth = 0;
		NavigationBarBase.isCompact = false;
		NavigationBarBase.isMedium = false;
		NavigationBarBase.isLarge = false;

		RouteData.getInstance().reset();

		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Stops updates and navigation, then leaves the rest to the default back handling, which
		// finishes the activity and so runs finish above.
		this.updatesEnabled = false;
		navigating = false;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Every clicked view is cast to ImageView, so only image views may register this listener.
		ImageView iv = (ImageView) v;
		if (iv == this.errorReportButton) {
			LocationFix location = navigationControls.getLocationFix();
			if (location != null) {
				// Creating RouteErrorData starts its reverse-geocode request for the fix. The
				// toast below shows whether or not a fix was available.
				RouteErrorData data = new RouteErrorData(location
						.getPosition(), location.getTime());

			}
			Toast.makeText(this, "Location saved for error reporting",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Read from the current resources configuration, not from newConfig.
		portrait = this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

		// Display sizes are refreshed into the shared statics before each panel is resized with
		// them.
		NavigationBarBase.displayWidth = this.getWindowManager()
				.getDefaultDisplay().getWidth();
		NavigationBarBase.displayHeight = this.getWindowManager()
				.getDefaultDisplay().getHeight();

		navigationControls.setSize(NavigationBarBase.displayWidth,
				NavigationBarBase.displayHeight);
		navigationControls.setWidth(NavigationBarBase.displayWidth);
		mapView.setSize(NavigationBarBase.displayWidth,
				NavigationBarBase.displayHeight);
		bottomPanel.setSize(NavigationBarBase.displayWidth,
				NavigationBarBase.displayHeight);
		if (portrait) {

			overlayView.setLayout(NavigationBarBase.displayWidth,
					NavigationBarBase.displayHeight, mapView.distanceIcon
							.getHeight() * 2 + 5, 0, 0);
		} else {
			overlayView.setLayout(NavigationBarBase.displayWidth,
					NavigationBarBase.displayHeight, 5, bottomPanel.offset
							+ bottomPanel.bottomBar.getHeight() - 4,
					bottomPanel.icons[0].getWidth());
		}
		menuView.getLayerManager().resize(
				NavigationBarBase.displayWidth,
				NavigationBarBase.displayHeight);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any setContentView, which startGuidance calls later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		NavigationBarBase.displayWidth = this.getWindowManager()
				.getDefaultDisplay().getWidth();
		NavigationBarBase.displayHeight = this.getWindowManager()
				.getDefaultDisplay().getHeight();

		portrait = this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Density below 1 sets isLarge, exactly 1 sets isMedium and above 1 sets isCompact; e.g.
		// density 1.5 sets isCompact. For any real density exactly one flag ends up true.
		if (dm.density < 1) {
			NavigationBarBase.isLarge = true;
			NavigationBarBase.isCompact = false;
			NavigationBarBase.isMedium = false;
		} else if (dm.density == 1) {
			NavigationBarBase.isLarge = false;
			NavigationBarBase.isCompact = false;
			NavigationBarBase.isMedium = true;
		} else if (dm.density > 1) {
			NavigationBarBase.isLarge = false;
			NavigationBarBase.isCompact = true;
			NavigationBarBase.isMedium = false;
		}

		// Hardware volume keys then adjust the music stream, which carries spoken guidance.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Started with a destination, the screen first finds the route; it is built once the route
		// is confirmed.
		GeoPoint destination = (GeoPoint) getIntent().getSerializableExtra("destination");
		if (destination != null) {
			RouteNavigator.getInstance().startNavigation(this, null, this, destination, getIntent().getStringExtra("name"));
		} else {
			// Without a destination extra, guidance is built straight away from whatever route
			// RouteData already holds.
			startGuidance();
		}
	}

	/** The route is confirmed: the guidance screen, or the failure dialog with a retry. */
	@Override
	public final void onRouteResult(boolean found) {
		if (found) {
			startGuidance();
		} else {
			// Not cancelable, so the user must choose. Retry reads the same destination and name
			// extras from the launch intent again; Cancel goes through ExitConfirmListener.
			new AlertDialog.Builder(this).setMessage("Could not create route. Please try again.").setCancelable(false)
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							RouteNavigator.getInstance().startNavigation(NavigationActivity.this, null, NavigationActivity.this,
									(GeoPoint) getIntent().getSerializableExtra("destination"), getIntent().getStringExtra("name"));
						}
					}).setNegativeButton("Cancel", new ExitConfirmListener(this)).show();
		}
	}

	/** Builds the guidance screen around the route and starts its threads. */
	final void startGuidance() {
		// Every panel field is taken from this one view, so they all become non-null only here.
		viewFactory = new NavigationView(this);
		mapView = viewFactory.getTopPanel();
		bottomPanel = viewFactory.getBottomPanel();
		navigationControls = viewFactory.getNavigator();
		overlayView = viewFactory.getInstructionPanel();
		menuView = viewFactory.getMapView();
		setContentView(viewFactory);

		navigationControls.setWidth(NavigationBarBase.displayWidth);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The screen is kept on only when NavigationTheme reports enabled.
		if (NavigationTheme.isEnabled()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The countdown starts only when traffic is enabled and the checkboxes are visible, the
		// same pair the touch handler checks before toggling traffic.
		if (RouteNavigator.getInstance().isTrafficEnabled()
				&& RouteNavigator.getInstance().isCheckboxesVisible()) {
			startTrafficUpdates();
		}

		// A failure to start the thread is swallowed, so the guidance screen still shows.
		try {
			initThread = new Thread(new AdRefreshRunnable(this));
			initThread.start();
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id yields null.
		Dialog dialog = null;
		if (id == exitDialogId) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit Confirmation.");
			builder.setMessage("Are you sure you want to stop navigation?")
					.setCancelable(false).setPositiveButton("Yes",
							new ExitConfirmListener(this)).setNegativeButton(
							"No", new CancelDialogListener(this));
			AlertDialog alert = builder.create();
			dialog = alert;
		}

		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back closes layers one at a time: first the menu view, then the expanded overlay, and
		// only when neither shows, the exit dialog. The key is always reported handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuView.getVisibility() == View.VISIBLE) {
				this.toggleViews();
			} else {
				if (overlayView.getVisibility() == View.VISIBLE) {
					overlayView.setVisibility(View.GONE);
					navigationControls.setExpanded(false);
					menuView.setVisibility(View.GONE);
				} else {
					this.showDialog(exitDialogId);
				}
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Only finger-up is handled, and only while neither the menu view nor the overlay is
		// visible; then the event counts as consumed even if no region matched.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (menuView.getVisibility() != View.VISIBLE
					&& overlayView.getVisibility() != View.VISIBLE) {
				handled = true;
				PointF touch = new PointF(event.getX(), event.getY());
				if (portrait) {
					// The top 50 pixels hold the banner, and a tap inside the map bitmap's width,
					// centred horizontally, opens infoUrl's key as a URI. E.g. a width of 480 and
					// a bitmap of 100 accept x strictly between 190 and 290.
					if (touch.y >= 0 && touch.y < 50) {
						Bitmap b = this.mapView.getMapBitmap();
						if (b != null && (touch.x > NavigationBarBase.displayWidth
								/ 2 - b.getWidth() / 2)
								&& (touch.x < NavigationBarBase.displayWidth
										/ 2 + b.getWidth() / 2)) {
							if (this.infoUrl != null && this.infoUrl.getKey() != null) {
								try {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(this.infoUrl.getKey())));
								} catch (Exception e) {
									MapConfig.getInstance().isReady();
								}
							}
						}
					}

					// Between the two bar bounds, traffic is toggled. Switching it off clears the
					// flag and drops the thread; switching it on resets and redraws the countdown
					// before setting the flag and starting the thread.
					if (touch.y > this.mapView.getBarBounds()[0]
							&& touch.y < this.mapView.getBarBounds()[1]) {
						if (RouteNavigator.getInstance()
								.isCheckboxesVisible()) {
							try {
								MapConfig.getInstance().isReady();
								if (RouteNavigator.getInstance()
										.isTrafficEnabled()) {
									this.updatesEnabled = false;
									this.trafficThread.interrupt();
									this.trafficThread = null;
									RouteNavigator.getInstance()
											.setTrafficEnabled(false);
								} else {
									RouteNavigator.getInstance()
											.setTrafficEnabled(true);
									this.resetCountdown();
									this.updateCountdown();
									this.updatesEnabled = true;
									startTrafficUpdates();
								}
							} catch (Exception e) {
								MapConfig.getInstance().isReady();
							}
						}
					}

					// A bottom strip one icon high is split into five columns: traffic overlay,
					// day/night, menu view, instruction overlay, exit. displayWidth / 5 is integer
					// division, so width 480 gives 96-pixel columns and x = 200 falls in the
					// third. With width 482, x above 480 matches no column.
					if ((NavigationBarBase.displayHeight - bottomPanel
							.getIconWidth()) < (touch.y)) {
						float segmentSize = NavigationBarBase.displayWidth / 5;
						if (touch.x >= 0 && touch.x <= (segmentSize)) {
							navigationControls
									.setTrafficVisible(!navigationControls
											.isTrafficVisible());
						} else if (touch.x > segmentSize
								&& touch.x <= (2 * segmentSize)) {
							navigationControls
									.setMode(NavigationTheme.getMode() == NavigationTheme.DAY_MODE ? NavigationTheme.NIGHT_MODE
											: NavigationTheme.DAY_MODE);
							navigationControls.postInvalidate();
						} else if (touch.x > (2 * segmentSize)
								&& touch.x <= (3 * segmentSize)) {
							this.toggleViews();
						} else if (touch.x > (3 * segmentSize)
								&& touch.x <= (4 * segmentSize)) {
							// The overlay follows the new expanded state, and the menu view is
							// hidden either way.
							navigationControls
									.setExpanded(!navigationControls.isExpanded());
							if (navigationControls.isExpanded()) {
								overlayView.setVisibility(View.VISIBLE);
							} else {
								overlayView.setVisibility(View.GONE);
							}
							menuView.setVisibility(View.GONE);
						} else if (touch.x > (4 * segmentSize)
								&& touch.x <= (5 * segmentSize)) {
							showDialog(exitDialogId);
						}
					}
				} else {
					// The landscape banner starts at the left edge, so any x strictly between 0
					// and the bitmap width opens the link.
					if (touch.y >= 0 && touch.y < 50) {
						Bitmap b = this.mapView.getMapBitmap();
						if (b != null && touch.x > 0
								&& touch.x < b.getWidth()) {
							if (this.infoUrl != null && this.infoUrl.getKey() != null) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(this.infoUrl.getKey())));
							}
						}
					}

					// The traffic region lies between traffic bounds 0 and 1 vertically and left
					// of bound 2. Switching off checks the thread for null before interrupting it.
					if (touch.y > (this.bottomPanel.getTrafficBounds()[0])
							&& touch.y < (this.bottomPanel.getTrafficBounds()[1])
							&& touch.x < (this.bottomPanel.getTrafficBounds()[2])) {
						try {
							MapConfig.getInstance().isReady();
							if (RouteNavigator.getInstance()
									.isCheckboxesVisible()) {
								MapConfig.getInstance().isReady();
								if (RouteNavigator.getInstance()
										.isTrafficEnabled()) {

									this.updatesEnabled = false;
									RouteNavigator.getInstance()
											.setTrafficEnabled(false);
									if (this.trafficThread != null) {
										this.trafficThread.interrupt();
										this.trafficThread = null;
									}
								} else {
									RouteNavigator.getInstance()
											.setTrafficEnabled(true);
									this.resetCountdown();
									this.updatesEnabled = true;
									startTrafficUpdates();
								}
							}
						} catch (Exception e) {
							MapConfig.getInstance().isReady();
						}
					}
					// A right strip one icon wide is split into five rows, in the same order as
					// the portrait columns. On large displays the rows start at controlsTop and
					// share the height below it; otherwise they start at 0 and share the height
					// above the bottom bar. E.g. 800 minus a bar of 50 gives 150-pixel rows, so y
					// = 320 toggles the menu view.
					if ((NavigationBarBase.displayWidth - bottomPanel
							.getIconWidth()) < (touch.x)) {
						float segmentSize;
						float startPos = 0;
						if (NavigationBarBase.isLarge) {
							segmentSize = (NavigationBarBase.displayHeight - navigationControls.controlsTop) / 5;
							startPos = navigationControls.controlsTop;
						} else {
							segmentSize = (NavigationBarBase.displayHeight - bottomPanel
									.getBottomBarHeight()) / 5;
						}

						if (touch.y >= startPos
								&& touch.y <= (startPos + segmentSize)) {
							navigationControls
									.setTrafficVisible(!navigationControls
											.isTrafficVisible());
						} else if (touch.y > (startPos + segmentSize)
								&& touch.y <= (startPos + (2 * segmentSize))) {
							navigationControls.postInvalidate();
							navigationControls
									.setMode(NavigationTheme.getMode() == NavigationTheme.DAY_MODE ? NavigationTheme.NIGHT_MODE
											: NavigationTheme.DAY_MODE);
						} else if (touch.y > (startPos + (2 * segmentSize))
								&& touch.y <= (startPos + (3 * segmentSize))) {
							this.toggleViews();
						} else if (touch.y > (startPos + (3 * segmentSize))
								&& touch.y <= (startPos + (4 * segmentSize))) {
							navigationControls
									.setExpanded(!navigationControls.isExpanded());
							if (navigationControls.isExpanded()) {
								overlayView.setVisibility(View.VISIBLE);
							} else {
								overlayView.setVisibility(View.GONE);
							}
							menuView.setVisibility(View.GONE);
						} else if (touch.y > (startPos + (4 * segmentSize))
								&& touch.y <= (startPos + (5 * segmentSize))) {
							showDialog(exitDialogId);
						}
					}
				}
			}
		}

		return handled;
	}

	/**
	 * Adds list entries from segmentIndex through the last segment; n route points give n - 1
	 * entries. E.g. entries [2, 3, 4] with index 1 give 7. An index at or past n - 1 gives 0.
	 */
	static double sumSegmentTimes(int segmentIndex) {
		double totalTime = 0;
		for (int i = segmentIndex; i < (RouteData.getInstance()
				.getTotalPoints() - 1); i++) {
			totalTime += ((Double) RouteData.getInstance().getSegmentLengths().get(i))
					.doubleValue();
		}
		return totalTime;
	}

	// Formats a duration given in minutes as minutes or hours
	static String formatTime(double minutes) {
		String[] parts = new String[2];
		String text;
		// For 90 minutes this gives hours = 1.5, which DecimalFormatter.format formats to one place as
		// "1.5  hrs".
		if (minutes >= 60) {
			double hours = minutes / 60;
			parts[0] = "" + DecimalFormatter.format(hours, 1);
			// The singular "hr" is used only at exactly 60 minutes, where hours is 1.
			parts[1] = hours > 1 ? "  hrs" : "  hr";
			text = parts[0] + parts[1];
		} else {
			// Rounded up to whole minutes: 12.0 gives 12 and 12.2 gives 13.
			parts[0] = "" + (long) Math.ceil(minutes);
			// Up to 1 minute the singular is used, so 0.5 rounds up and shows as 1 min.
			parts[1] = minutes > 1 ? " mins" : "  min";
			text = parts[0] + parts[1];
		}
		return text;
	}

	/**
	 * Only one countdown thread exists at a time, and a running one is kept. Callers must null the
	 * field after interrupting it so that a new thread can be made.
	 */
	private void startTrafficUpdates() {
		if (this.trafficThread == null) {
			this.trafficThread = new Thread(new CountdownRunnable(this));
			this.trafficThread.start();
		}
	}

	/**
	 * Tests the point against the axis-aligned box spanning the first four corners, with edges
	 * inclusive within EPSILON. E.g. corners at latitudes 1 and 2 accept latitude exactly 2. The
	 * array must hold at least four points.
	 */
	private static boolean isInsideBounds(GeoPoint pt, GeoPoint[] geoPoints) {
		boolean inLat = false;
		boolean inLon = false;
		double ptLat = pt.getLatitude();
		double ptLon = pt.getLongitude();

		double minLat = geoPoints[0].getLatitude();
		double minLon = geoPoints[0].getLongitude();
		double maxLat = geoPoints[0].getLatitude();
		double maxLon = geoPoints[0].getLongitude();

		for (int i = 1; i < 4; i++) {
			minLat = Math.min(minLat, geoPoints[i].getLatitude());
			minLon = Math.min(minLon, geoPoints[i].getLongitude());

			maxLat = Math.max(maxLat, geoPoints[i].getLatitude());
			maxLon = Math.max(maxLon, geoPoints[i].getLongitude());
		}

		if (((ptLat > minLat) || (Math.abs(ptLat - minLat) < EPSILON))
				&& ((ptLat < maxLat) || (Math.abs(ptLat - maxLat) < EPSILON))
				&& ((ptLon > minLon) || (Math.abs(ptLon - minLon) < EPSILON))
				&& ((ptLon < maxLon) || (Math.abs(ptLon - maxLon) < EPSILON))) {
			inLat = true;
			inLon = true;
		}

		return (inLat && inLon);
	}

	/**
	 * Builds four corners of a band around the segment from (lat1, lon1) to (lat2, lon2). Indices
	 * 0 and 2 lie on one side at the start and end, and 1 and 3 on the other.
	 */
	private static GeoPoint[] buildSegmentCorners(double lat1, double lon1,
			double lat2, double lon2) {
		GeoPoint[] geoPoints = new GeoPoint[4];
		for (int i = 0; i < 4; i++) {
			geoPoints[i] = new GeoPoint(lat2, lon2);
		}

		double latDiff = lat2 - lat1;
		double longDiff = lon2 - lon1;

		// Offsets are derived from each endpoint's own longitude, so the band's width can differ
		// between its two ends.
		double lonStart = (0.001009 - (27.0 + lon1) * 0.000011) / 100.0;
		double lonEnd = (0.001009 - (27.0 + lon2) * 0.000011) / 100.0;

		if (Math.abs(longDiff) < 1e-9)
		{
			geoPoints[0].setLongitude(lon1 + 0.0005418); // right
			geoPoints[1].setLongitude(lon1 - 0.0005418); // left
			geoPoints[2].setLongitude(lon2 + 0.0005418); // right
			geoPoints[3].setLongitude(lon2 - 0.0005418); // left

			geoPoints[0].setLatitude(lat1); // right
			geoPoints[1].setLatitude(lon1); // left
			geoPoints[2].setLatitude(lat2); // right
			geoPoints[3].setLatitude(lat2); // left
		} else if (Math.abs(latDiff) < 1e-9) // Vertical
		{
			geoPoints[0].setLongitude(lon1); // right
			geoPoints[1].setLongitude(lon1); // left
			geoPoints[2].setLongitude(lon2); // right
			geoPoints[3].setLongitude(lon2); // left

			geoPoints[0].setLatitude(lat1 + (30.0 * 2) * lonStart); // right
			geoPoints[1].setLatitude(lat1 - (30.0 * 2) * lonStart); // left
			geoPoints[2].setLatitude(lat2 + (30.0 * 2) * lonEnd); // right
			geoPoints[3].setLatitude(lat2 - (30.0 * 2) * lonEnd); // left
		}

		// When the endpoints coincide, distance is 0 and the offsets below become NaN, so
		// isInsideBounds rejects every point for that band.
		double grad = longDiff / latDiff;
		double distance = Math.sqrt((longDiff * longDiff)
				+ (latDiff * latDiff));

		// These scale 60 by each axis's share of the segment length; a segment running purely
		// along latitude gives latHalf 0 and lonHalf 60.
		double latHalf = (Math.abs(longDiff) * (30.0 * 2)) / distance;

		double lonHalf = (Math.abs(latDiff) * (30.0 * 2)) / distance;

		// A single longitude offset, lonHalf times a fixed factor, applied to every corner.
		double PI = (lonHalf * 0.000009030);

		double latAdj = latHalf * lonStart;
		double latAdj2 = latHalf * lonEnd;
		// With a positive gradient the corners shifted to greater longitude get lower latitude,
		// otherwise higher latitude, so the band turns with the segment's direction.
		if (grad > 0) {
			geoPoints[0].setLongitude(lon1 + PI); // right
			geoPoints[1].setLongitude(lon1 - PI); // left
			geoPoints[2].setLongitude(lon2 + PI); // right
			geoPoints[3].setLongitude(lon2 - PI); // left

			geoPoints[0].setLatitude(lat1 - latAdj); // right
			geoPoints[1].setLatitude(lat1 + latAdj); // left
			geoPoints[2].setLatitude(lat2 - latAdj2); // right
			geoPoints[3].setLatitude(lat2 + latAdj2); // left
		} else
		{
			geoPoints[0].setLongitude(lon1 + PI); // right
			geoPoints[1].setLongitude(lon1 - PI); // left
			geoPoints[2].setLongitude(lon2 + PI); // right
			geoPoints[3].setLongitude(lon2 - PI); // left

			geoPoints[0].setLatitude(lat1 + latAdj); // right
			geoPoints[1].setLatitude(lat1 - latAdj); // left
			geoPoints[2].setLatitude(lat2 + latAdj2); // right
			geoPoints[3].setLatitude(lat2 - latAdj2); // left
		}
		return geoPoints;
	}

	/**
	 * Treats the straight-line difference in degrees as equal on both axes and scales it by
	 * 103000; e.g. a 0.001-degree latitude difference gives 103.
	 */
	static double distanceMeters(GeoPoint currentLocation, GeoPoint first) {
		double lat1 = currentLocation.getLatitude();
		double lon1 = currentLocation.getLongitude();
		double lat2 = first.getLatitude();
		double lon2 = first.getLongitude();
		double diff = Math.sqrt(Math.abs((lat1 - lat2) * (lat1 - lat2))
				+ Math.abs((lon1 - lon2) * (lon1 - lon2)));

		double dist = diff * 103 * 1000;

		return dist;
	}

	/**
	 * Only GONE counts as hidden, so a menu view that is INVISIBLE is switched off, not on. The
	 * overlay is always hidden and collapsed afterwards.
	 */
	private void toggleViews() {
		if (menuView.getVisibility() == View.GONE) {
			menuView.setVisibility(View.VISIBLE);
			navigationControls.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
		} else {
			menuView.setVisibility(View.GONE);
			navigationControls.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
		}
		overlayView.setVisibility(View.GONE);
		navigationControls.setExpanded(false);
	}

	private void resetNavigationControls() {
		navigationControls.reset();
		navigationControls.refresh();
	}

	/** The exit dialog's Yes. */
	final void cleanUp() {
		finish();
	}

	/**********************************************************************************************
	 ** Traffic Updating
	 **********************************************************************************************/

	/** Near the destination: no more traffic updates. */
	final void stopCountdown() {
		updatesEnabled = false;
	}

	/** The guidance view takes the drive to its end by itself, without traffic updates. */
	final void navigate() {
	}

	/**
	 * Both panels show the same countdown text, so both are blanked.
	 */
	final void hideCountdown() {
		mapView.setUpdateText("");
		bottomPanel.setUpdateText("");
	}

	/**
	 * Shows the minutes and seconds left on both panels, and a value at or below 0 first restarts
	 * from the full interval. E.g. 125000 ms is 125 s and shows as 2:05; 190000 shows as 3:10.
	 * Minutes wrap at 60.
	 */
	final void updateCountdown() {
		String updateText;
		if (timeRemainingMs <= 0) {
			resetCountdown();
		}
		if ((((timeRemainingMs / 1000) % 60) < 10)) {
			updateText = String.format("Next update in %d:0%d mins", (timeRemainingMs / 1000 / 60 % 60),
					(timeRemainingMs / 1000) % 60);
		} else {
			updateText = String.format("Next update in %d:%d mins", ((timeRemainingMs / 1000 / 60) % 60),
					(timeRemainingMs / 1000) % 60);
		}
		this.mapView.setUpdateText(updateText);
		bottomPanel.setUpdateText(updateText);

		// Only the area holding the text is redrawn. postInvalidate lets this run off the UI
		// thread.
		if (portrait) {
			this.mapView.postInvalidate(0, 0, this.mapView.getBarWidth(),
					this.mapView.getTotalHeight());
		} else {
			bottomPanel.postInvalidate(0, this.getWindowManager()
					.getDefaultDisplay().getHeight()
					- bottomPanel.getHeight(), this.getWindowManager()
					.getDefaultDisplay().getWidth(), this.getWindowManager()
					.getDefaultDisplay().getHeight());
		}
	}

	/**
	 * Restarts the full interval and posts TrafficUpdateTask to the UI thread.
	 */
	private void resetCountdown() {
		timeRemainingMs = updateIntervalMs;
		this.runOnUiThread(new TrafficUpdateTask(this));
	}

	/**
	 * Finds which of the first 50 traffic segments contains the current position and, if one does,
	 * stores a distance as TrafficRouteData's traffic delay. It returns true only when a segment
	 * was found; any exception gives false.
	 */
	final boolean updateTrafficSegment() {
		boolean needsUpdate = false;
		try {
			// Loop through routePoints until segment found if after first
			// segment, last segment checked as well
			GeoPoint currentLocation = navigationControls.getCurrentPosition();

			int segmentFound = -1;

			// Caps the search at 50 segments; n points give n - 1 segments, so 10 points search 9.
			int maxPoints = Math.min(TrafficRouteData.getInstance().getPointCount()-1, 50);

			GeoPoint[] geoPoints = new GeoPoint[4];
			GeoPoint[] prevPoints = new GeoPoint[4];
			for (int i = 0; i < 4; i++) {
				geoPoints[i] = new GeoPoint(0, 0);
				prevPoints[i] = new GeoPoint(0, 0);
			}

			for (int i = 0; i < maxPoints; i++) {
				geoPoints = buildSegmentCorners(((GeoPoint) TrafficRouteData.getInstance().getRoutePoints()
						.get(i)).getLatitude(), ((GeoPoint) TrafficRouteData.getInstance()
						.getRoutePoints().get(i)).getLongitude(), ((GeoPoint) TrafficRouteData.getInstance()
						.getRoutePoints().get(i + 1)).getLatitude(), ((GeoPoint) TrafficRouteData.getInstance().getRoutePoints().get(i+1))
						.getLongitude());
				// This segment's start corners are paired with the previous segment's end corners
				// to build boxes over the bend, tested only when the segment's own box misses.
				this.leftEdge = geoPoints[0];
				this.rightEdge = geoPoints[1];

				if (isInsideBounds(currentLocation, geoPoints)) {
					segmentFound = i;
					break;
				} else {
					if (i > 0) {
						if (isInsideBounds(currentLocation, buildSegmentCorners(
								prevLeftEdge.getLatitude(), prevLeftEdge
										.getLongitude(), rightEdge
										.getLatitude(), rightEdge.getLongitude()))) {
							segmentFound = i;
							break;
						}
						if (isInsideBounds(currentLocation, buildSegmentCorners(
								leftEdge.getLatitude(), leftEdge.getLongitude(),
								prevRightEdge.getLatitude(), prevRightEdge
										.getLongitude()))) {
							segmentFound = i;
							break;
						}
					}
				}
				// End corners become the previous edges for the next pass.
				prevLeftEdge = geoPoints[2];
				prevRightEdge = geoPoints[3];
			}

			this.prevLeftEdge = geoPoints[2];
			this.prevRightEdge = geoPoints[3];

			// No containing segment means nothing to update.
			if (segmentFound == -1) {
				MapConfig.getInstance().isReady();
				needsUpdate = false;

			} else {
				MapConfig.getInstance().isReady();

				// Starts with the distance from the position to the found segment's end point,
				// then adds segment distances up to the index of the first later command whose id
				// is outside 10 to 14.
				double dist = distanceMeters(navigationControls
						.getCurrentPosition(), (GeoPoint) TrafficRouteData.getInstance().getRoutePoints().get(
						segmentFound + 1));

				for (int i = segmentFound + 1; i < TrafficRouteData.getInstance()
						.getPointCount(); i++) {
					if (TrafficRouteData.getInstance().getCommands()[i] != null) {
						int type = TrafficRouteData.getInstance().getCommands()[i]
								.getId();
						if (!(type >= 10 && type <= 14)) {
							for (int j = segmentFound + 1; j < TrafficRouteData
									.getInstance().getCommands()[i]
									.getIndex(); j++) {
								dist += ((Double) TrafficRouteData.getInstance()
										.getSegmentDistances().get(j))
										.doubleValue();
							}
							break;
						}
					}
				}

				TrafficRouteData.getInstance().setTrafficDelay(dist);
				MapConfig.getInstance().isReady();

				MapConfig.getInstance().isReady();
				needsUpdate = true;
			}
		} catch (Exception e) {
			MapConfig.getInstance().isReady();

		}

		return needsUpdate;
	}

	// Interpolates the remaining time from the nearest known segment times
	// around the current segment
	final double calculateTravelTime() {
		// Searches back from the current index for the nearest non-zero travel time, which becomes
		// segmentTime; if none is found it stays 0 and prevIndex becomes -1.
		int currentIndex = navigationControls.getCurrentIndex();
		int prevIndex = currentIndex;
		double segmentTime;
		while (true) {
			if (prevIndex < 0) {
				segmentTime = 0;
				prevIndex = -1;
				break;
			}
			if (RouteData.getInstance().getTravelTimes()[prevIndex] != 0.0) {
				segmentTime = RouteData.getInstance().getTravelTimes()[prevIndex];
				break;
			}
			prevIndex--;
		}
		// Searches forward for the next index with a non-zero travel time, or -1 when the end is
		// reached.
		int nextIndex = currentIndex + 1;
		while (true) {
			if (nextIndex >= RouteData.getInstance().getTotalPoints()) {
				nextIndex = -1;
				break;
			}
			if (RouteData.getInstance().getTravelTimes()[nextIndex] != 0.0) {
				RouteData.getInstance().getTravelTimes();
				break;
			}
			nextIndex++;
		}
		double fromPrev = sumSegmentTimes(prevIndex);
		double fromNext;
		if (nextIndex != -1) {
			fromNext = sumSegmentTimes(nextIndex);
		} else {
			fromNext = 0;
		}
		// span is the summed length between the two known points. partialTime scales segmentTime
		// by the share of that span still ahead, including the straight distance to the next
		// coordinate. E.g. segmentTime 10, span 1000 and 400 ahead give 4.
		double span = fromPrev - fromNext;
		double fromCurrent = sumSegmentTimes(currentIndex + 1);
		GeoPoint currentPoint = navigationControls.getCurrentPosition();
		GeoPoint nextPoint = (GeoPoint) RouteData.getInstance().getCoordinates()
				.get(currentIndex + 1);
		double partialTime = segmentTime
				* (fromCurrent + distanceMeters(currentPoint, nextPoint) - fromNext)
				/ span;
		double remainingTime = 0;
		// Adds every travel time from nextIndex to the end; with no later known time, only
		// partialTime remains.
		if (nextIndex != -1) {
			for (; nextIndex < RouteData.getInstance().getTotalPoints(); nextIndex++) {
				remainingTime += RouteData.getInstance().getTravelTimes()[nextIndex];
			}
		}
		return remainingTime + partialTime;
	}

	@Override
	public final void onLocation(ServerResponse response) {
		// An answer that arrives after finish has cleared the screen is dropped.
		if (navigationControls == null)
			return;
		// A success is applied on the UI thread only while the navigator is not routing and the
		// view is not busy. Otherwise, or if posting throws, the traffic state and current message
		// are cleared.
		if (response.isSuccessful()) {
			if (!RouteNavigator.getInstance().isRouting()
					&& !this.navigationControls.isBusy()) {
				try {
					this.runOnUiThread(new TrafficOptimizeTask(this, response));
				} catch (Exception e) {
					currentMessage = "";
					currentSegmentIndex = -1;
					TrafficRouteData.getInstance().reset();
					MapConfig.getInstance().isReady();
				}
			} else {
				currentMessage = "";
				currentSegmentIndex = -1;
				TrafficRouteData.getInstance().reset();
			}
		} else {
			// A failed response detaches and drops routeLoader.
			if (routeLoader != null) {
				routeLoader.detach();
				routeLoader = null;
			}
		}
	}
}
