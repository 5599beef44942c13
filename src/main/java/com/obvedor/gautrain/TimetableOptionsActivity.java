/*
 * Holds the From and To stations and the day for the timetable tab. It saves the station choice in
 * AppPreferences and loads the matching timetable through TimetableCache. A background
 * OptionsCountdownTask thread waits in awaitResume while the activity is paused; onResume or
 * onDestroy releases it with notifyAll under the same lock. For the advert, GPS fixes and
 * LocationFinder results lead to requestAdvert. The XML answer becomes an Advert, whose image
 * HttpImageLoader results show in a GIFView.
 */
package com.obvedor.gautrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvedor.config.ServerConfig;
import com.obvedor.location.CellIdLocator;
import com.obvedor.location.CellInfo;
import com.obvedor.location.CellInfoListener;
import com.obvedor.location.GpsLocator;
import com.obvedor.location.LocationCallback;
import com.obvedor.location.LocationFinder;
import com.obvedor.location.LocationFix;
import com.obvedor.location.LocationResultCallback;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.utils.GIFView;
import com.obvedor.utils.GpsUtils;
import com.obvedor.utils.HttpImageLoader;
import com.obvedor.utils.ImageResult;
import com.obvedor.utils.ResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The timetable tab: the From and To stations and the day, the next train of that timetable, and
 * an advert for where the user is. The location comes from the cell at once and from GPS when it
 * has a fix.
 */
public class TimetableOptionsActivity extends Activity implements LocationCallback, CellInfoListener,
		LocationResultCallback, ResultListener, ResponseListener {

	Station fromStation;
	Station toStation;
	Day selectedDay;
	Button dayButton;
	GIFView advertView;
	HttpImageLoader advertLoader;
	GpsLocator locationProvider;
	/**
	 * Set while a location lookup is under way, and cleared by its answer, by a failure or by a
	 * pause.
	 */
	boolean locationPending;
	GeoPoint lastLocation;
	/**
	 * alive is true from onCreate until onDestroy. Together with active it decides when
	 * awaitResume returns, and both become false-to-true or true-to-false under this object's lock
	 * before notifyAll where a waiter must wake.
	 */
	volatile boolean alive;
	volatile boolean active;
	/**
	 * The time of the last refreshUi, in milliseconds since the epoch.
	 */
	volatile long lastAdvertRequestTime;
	Handler bannerHandler = new Handler();
	long bannerDelayMs = 30000;
	private final OptionsRefreshTask bannerRefresh = new OptionsRefreshTask(this);
	private TimeChangeReceiver timeChangeReceiver;
	/**
	 * The request code given to HttpRequest for adverts.
	 */
	private int advertRequestCode = 130;

	/** The day list's index for today: weekdays, Saturday, Sunday. */
	static int getDayType() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Saturday gives 1, Sunday gives 2, and Monday to Friday give 0. The result is used as an
		// index into Day.loadDays.
		return day == Calendar.SATURDAY ? 1 : day == Calendar.SUNDAY ? 2 : 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_options);
		dayButton = (Button) findViewById(R.id.options_day);
		advertView = (GIFView) findViewById(R.id.options_advert);

		ArrayList stations = Station.getStations(this);
		int to = AppPreferences.getInstance().getToStation(this);
		fromStation = (Station) stations.get(AppPreferences.getInstance().getFromStation(this));
		// A negative stored To index means the last station is used; the stored From index is used
		// as it stands.
		toStation = (Station) stations.get(to < 0 ? stations.size() - 1 : to);
		selectedDay = (Day) Day.loadDays(this).get(getDayType());
		dayButton.setText("Day: " + selectedDay.getName());
		updateLabels();

		alive = true;
		// Registered here and unregistered in onDestroy.
		timeChangeReceiver = new TimeChangeReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(timeChangeReceiver, filter);

		try {
			// The disclaimer shows whenever the accepted version is below the installed
			// versionCode, so each update asks again. Accepting runs SaveVersionClickListener and
			// cancelling runs CancelFinishListener. A failed package lookup skips the dialog.
			int versionCode = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionCode;
			if (AppPreferences.getInstance().getAcceptedDisclaimer(this) < versionCode)
				new AlertDialog.Builder(this).setTitle("Disclaimer")
						.setMessage("Timetables and fares are a guide only and may change without notice.")
						.setPositiveButton("Accept", new SaveVersionClickListener(this))
						.setOnCancelListener(new CancelFinishListener(this)).show();
		} catch (Exception e) {
		}

		// This saves the choice and shows the timetable before the countdown thread starts.
		applySelection(fromStation, toStation, selectedDay);
		new Thread(new OptionsCountdownTask(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting active under the lock before notifyAll wakes any thread blocked in awaitResume.
		synchronized (this) {
			active = true;
			notifyAll();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		if (locationProvider != null)
			locationProvider.stop();
		locationPending = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing alive releases awaitResume even while the activity is paused, so the countdown
		// thread is not left waiting.
		synchronized (this) {
			alive = false;
			notifyAll();
		}
		unregisterReceiver(timeChangeReceiver);
		cancelBannerRefresh();
		advertView.stop();
		if (advertLoader != null)
			advertLoader.cancel();
	}

	/** Blocks the countdown while the tab is not in front. */
	synchronized void awaitResume() {
		// The loop rechecks the state after each wait, and interrupts are swallowed.
		while (!active && alive) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/** Keeps the choice, loads its timetable and shows it, or the warning when there is none. */
	void applySelection(Station from, Station to, Day day) {
		fromStation = from;
		toStation = to;
		selectedDay = day;
		ArrayList stations = Station.getStations(this);
		// indexOf relies on Station equality. A To station missing from the list stores -1, which
		// onCreate turns into the last station.
		AppPreferences.getInstance().setFromStation(this, stations.indexOf(from));
		AppPreferences.getInstance().setToStation(this, stations.indexOf(to));
		TimetableCache.getInstance().loadTimetable(this, from.getId(), to.getId(), day.getId());
		// run is called directly, so it executes now on the caller's thread.
		new ShowTimetableRunnable(this).run();
	}

	void updateLabels() {
		((Button) findViewById(R.id.options_from)).setText("From: " + fromStation.getName());
		((Button) findViewById(R.id.options_to)).setText("To: " + toStation.getName());
	}

	/** A choice of a dialog's button: its index in the station list, for "From" or "To". */
	void applyChoice(String label, int index) {
		Station station = (Station) Station.getStations(this).get(index);
		// Any label other than "To" replaces the From station.
		if (label.equals("To"))
			applySelection(fromStation, station, selectedDay);
		else
			applySelection(station, toStation, selectedDay);
		updateLabels();
	}

	/** The From, To and Day buttons open their pickers; the timetable button opens the timetable. */
	public void onPick(View view) {
		if (view.getId() == R.id.options_day)
			startActivityForResult(new Intent(this, SelectDayActivity.class).putExtra("request_code", 3), 3);
		else if (view.getId() == R.id.options_show)
			startActivity(new Intent(this, TimetableActivity.class));
		else {
			// Request codes 1 and 2 come back to onActivityResult to tell From from To; the day
			// picker uses 3.
			int requestCode = view.getId() == R.id.options_from ? 1 : 2;
			startActivityForResult(new Intent(this, SelectStationActivity.class).putExtra("request_code", requestCode), requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;
		int index = data.getIntExtra("selectedIndex", 0);
		if (requestCode == 3) {
			// The index points into Day.loadDays, the same list that getDayType indexes.
			selectedDay = (Day) Day.loadDays(this).get(index);
			runOnUiThread(new PickedDayLabelUpdater(this));
			applySelection(fromStation, toStation, selectedDay);
		} else {
			Station station = (Station) Station.getStations(this).get(index);
			// Code 1 replaces From and code 2 replaces To; the other station stays.
			applySelection(requestCode == 1 ? station : fromStation, requestCode == 2 ? station : toStation, selectedDay);
			updateLabels();
		}
	}

	/**
	 * The timetable loaded, or the advert is due: look for the user, ask for an advert there, and
	 * keep the next train shown. The countdown to the next advert starts now.
	 */
	void refreshUi() {
		// The time is stamped before the work is posted, so it counts from the request rather than
		// from its completion.
		lastAdvertRequestTime = System.currentTimeMillis();
		runOnUiThread(new OptionsLoaderTask(this));
		// Removing first keeps only one bannerRefresh queued, however often refreshUi runs.
		bannerHandler.removeCallbacks(bannerRefresh);
		bannerHandler.post(bannerRefresh);
	}

	void cancelBannerRefresh() {
		bannerHandler.removeCallbacks(bannerRefresh);
	}

	/** The next train of the chosen timetable. */
	void refreshBanner() {
		JSONObject timetable = TimetableCache.getInstance().getResult();
		String text = "";
		try {
			Calendar now = Calendar.getInstance();
			// Only the hour and minute are compared, with >=, so at 08:15 a train leaving at
			// "08:15" still counts as next.
			int next = TimetableActivity.findNextTrain(timetable.getJSONArray("entries"), now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
			// A missing timetable or any parse error leaves the text empty.
			text = next < 0 ? "No more trains today" : "Next train: " + timetable.getJSONArray("entries").getJSONObject(next).getString("fromTime");
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.options_next_train)).setText(text);
	}

	void showMessageDialog(Context context, String title, String message) {
		// A null context falls back to this activity.
		new AlertDialog.Builder(context != null ? context : this).setTitle(title).setMessage(message)
				.setPositiveButton("Ok", new OptionsPositiveNoOpListener(this)).show();
	}

	/** GPS was started: look the cell up meanwhile, or offer to turn GPS on. */
	void waitForLocation() {
		locationPending = true;
		// With GPS on, the cell is looked up meanwhile. With GPS off, LocationFinder is asked with
		// request id 1 and answers in onResult.
		if (GpsUtils.isGpsEnabled(this))
			new CellIdLocator(this, this).start();
		else
			new LocationFinder(this, this, this).locateForRequest(1);
	}

	@Override
	public final void onCellInfo(CellInfo cellInfo) {
		runOnUiThread(new OptionsLocationUpdateTask(this, cellInfo));
	}

	@Override
	public final void onLocation(LocationFix fix) {
		locationPending = false;
		// Only the first fix is used.
		locationProvider.stop();
		// A LocationFix keeps the longitude in the latitude slot.
		requestAdvert(fix.getLocation().getLatitude(), fix.getLocation().getLongitude());
	}

	@Override
	public final void onFailure() {
		locationPending = false;
	}

	/** LocationFinder's answer, when GPS was off: its cell location, or none. */
	@Override
	public final void onResult(GeoPoint location, boolean success, String result, int requestId) {
		locationPending = false;
		// On failure the advert is asked for at 0.0, 0.0.
		requestAdvert(success ? location.getLongitude() : 0.0, success ? location.getLatitude() : 0.0);
	}

	void requestAdvert(double longitude, double latitude) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("lat", String.valueOf(latitude));
		params.put("lon", String.valueOf(longitude));
		// Note the argument order: requestAdvert takes longitude first, while the query sends lat
		// and lon.
		new HttpRequest(this, ServerConfig.getInstance().getAdvertUrl(), params, advertRequestCode).execute();
	}

	@Override
	public final void onLocation(ServerResponse response) {
		// The request code is not checked. A failed response, or a body without <imgUrl>, gives no
		// advert, so the current one stays.
		Advert advert = response.isSuccessful() ? Advert.fromXml((String) response.getBody()) : null;
		if (advert != null) {
			runOnUiThread(new LoadAdvertRunnable(this, advert));
			runOnUiThread(new BindLinkRunnable(this, advertView, advert));
		}
	}

	@Override
	public final void onResponse(ImageResult image) {
		if (!image.isSuccess())
			return;
		// Any running animation stops before either a decoded GIF or a plain bitmap takes its
		// place.
		advertView.stop();
		if (image.getGifDecoder() != null)
			advertView.start(image.getGifDecoder());
		else
			advertView.setImageBitmap(image.getBitmap());
	}
}
