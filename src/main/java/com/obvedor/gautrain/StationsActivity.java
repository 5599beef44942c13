/*
 * Shows a map with one marker layer each for stations, bus stops and buses, all inside one
 * CalloutLayer. onResume sets active and starts a StationPollTask thread, and pollBusPositions
 * posts a StationQueryTask to the UI thread. Answers tagged with busPositionsRequest replace every
 * bus marker. The menu either starts a GpsLocator, whose fix recentres the map at the current
 * zoom, or opens the map mode picker, whose index selects a MapMode.
 */
package com.obvedor.gautrain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.obvedor.location.GpsLocator;
import com.obvedor.location.LocationCallback;
import com.obvedor.location.LocationFix;
import com.obvedor.map.AGMapCanvas;
import com.obvedor.map.AGMapLayout;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.MarkerIcons;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.map.layer.CalloutLayer;
import com.obvedor.map.layer.MapMode;
import com.obvedor.map.marker.MarkerItem;
import com.obvedor.map.marker.MarkerOverlay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bus tracker tab: the stations, the bus stops and the buses on the map, a tap on one showing
 * its callout. The buses inside the map are asked for every bus update interval while the tab is
 * open. The menu centres the map on the user, or changes the map mode.
 */
public class StationsActivity extends Activity implements ResultListener, LocationCallback {
	AGMapCanvas mapCanvas;
	GpsLocator locator;
	/**
	 * It is volatile so that a thread other than the UI thread sees the value written in onResume
	 * and onPause.
	 */
	volatile boolean active;
	/**
	 * The request code of the bus query; onLocation ignores any response carrying another code.
	 */
	int busPositionsRequest = 120;
	/**
	 * The one bus layer, kept in a field so that onLocation can clear and refill it.
	 */
	final MarkerOverlay buses = overlay("buses", MarkerIcons.getFifthIcon());
	private ProgressDialog progressDialog;

	/** Markers whose icon stands on its point. */
	private static MarkerOverlay overlay(String name, Bitmap icon) {
		// The offsets put the icon's bottom centre on the point. For a 20x30 icon, the x offset is
		// -10 and the y offset is -30; the third value is also -height.
		return new MarkerOverlay(name, icon, -icon.getWidth() / 2, -icon.getHeight(), -icon.getHeight());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGMapLayout layout = new AGMapLayout(this);
		mapCanvas = layout.getCanvas();
		MarkerOverlay stations = overlay("stations", MarkerIcons.getThirdIcon());
		ArrayList list = Station.getStations(this);
		for (int i = 0; i < list.size(); i++) {
			Station station = (Station) list.get(i);
			stations.addItem(new MarkerItem(station.getName() + " station", station.getLocation(), station.getAddress()));
		}
		MarkerOverlay stops = overlay("busstops", MarkerIcons.getFourthIcon());
		list = BusStop.loadBusStops(this);
		for (int i = 0; i < list.size(); i++)
			stops.addItem(new MarkerItem(((BusStop) list.get(i)).getName(), ((BusStop) list.get(i)).getLocation(), null));
		CalloutLayer callouts = new CalloutLayer(mapCanvas);
		callouts.put("stations", stations);
		callouts.put("busstops", stops);
		callouts.put("buses", buses);
		mapCanvas.addLayer(callouts);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		// A new poll thread starts on each resume; onPause clears active rather than stopping the
		// thread.
		new Thread(new StationPollTask(this)).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		// The locator exists only after My location has been chosen.
		if (locator != null)
			locator.stop();
	}

	/** Called on the poll thread: the request is made on the UI thread. */
	void pollBusPositions() {
		runOnUiThread(new StationQueryTask(this));
	}

	/** The buses inside the map: {"Result":{"buses":[...],"messages":[keys of their texts]}}. */
	@Override
	public final void onLocation(ServerResponse response) {
		// A failed or foreign response leaves the current bus markers unchanged.
		if (response.getRequestCode() != busPositionsRequest || !response.isSuccessful())
			return;
		try {
			JSONObject result = new JSONObject((String) response.getBody()).getJSONObject("Result");
			JSONArray list = result.getJSONArray("buses");
			// Markers are cleared only after the body has parsed and holds a buses array, so a
			// malformed body keeps the old markers. An error inside the loop keeps only the buses
			// added before it.
			buses.clearItems();
			for (int i = 0; i < list.length(); i++) {
				BusInfo bus = new BusInfo();
				bus.fromJson(list.getJSONObject(i), result.getJSONArray("messages"));
				buses.addItem(new MarkerItem("Bus " + bus.busId, new GeoPoint(bus.longitude, bus.latitude), bus.messages));
			}
			// postInvalidate redraws the map from whichever thread delivers the response.
			mapCanvas.postInvalidate();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "My location");
		menu.add(0, 2, 0, "Map mode");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			locator = new GpsLocator(this, this);
			locator.start();
			// Cancelling the dialog runs StationCancelListener; a fix or a failure dismisses it.
			progressDialog = ProgressDialog.show(this, "", "Finding your location...", true, true, new StationCancelListener(this));
		} else {
			startActivityForResult(new Intent(this, SelectMapModeActivity.class), 2);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The picker's position is used as the MapMode ordinal, so its list must follow
			// MapMode's declaration order.
			mapCanvas.getPrimaryLayer().setMapMode(MapMode.values()[data.getIntExtra("selectedIndex", 0)]);
			mapCanvas.refreshView();
		}
	}

	/** A GPS fix: the map centres on it. */
	@Override
	public final void onLocation(LocationFix fix) {
		// The locator is stopped after the first fix so the map recentres once, and the current
		// zoom level is kept.
		locator.stop();
		progressDialog.dismiss();
		mapCanvas.zoomCenteredAt(fix.getLocation(), mapCanvas.getPrimaryLayer().getZoomLevel());
	}

	@Override
	public final void onFailure() {
		progressDialog.dismiss();
		Toast.makeText(this, "Your location could not be found.", Toast.LENGTH_SHORT).show();
	}
}
