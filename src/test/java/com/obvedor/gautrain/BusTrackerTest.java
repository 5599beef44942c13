/*
 * Exercises the stations map tab: the markers drawn on the map canvas, the bus poll, the
 * my-location command and the map-mode picker. setUp installs data and map settings, shortens the
 * bus update interval and clears the request log before building StationsActivity, so polls()
 * counts only what this test caused. Pixels are read by drawing the whole canvas into a new
 * bitmap, and screen positions come from the primary layer, so both follow the current zoom and
 * centre.
 */
package com.obvedor.gautrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obvedor.Host;
import com.obvedor.HostRunner;
import com.obvedor.config.ServerConfig;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.GeoRect;
import com.obvedor.map.Point2;
import com.obvedor.map.marker.MarkerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIn;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusTrackerTest {

	private ActivityController<StationsActivity> controller;
	private StationsActivity tracker;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.installData();
		Host.mapSettings();
		// An interval of 1 makes the poll thread ask again soon, so the ten-second waits below see
		// several polls.
		ServerConfig.getInstance().setBusUpdateInterval(1);
		StandIn.requests.clear();
		controller = Robolectric.buildActivity(StationsActivity.class).setup();
		tracker = controller.get();
	}

	@After
	public void tearDown() {
		// ends the tab's poll thread
		controller.pause();
	}

	private int pixel(int x, int y) {
		// The map is drawn afresh at the canvas's current size on each call, so the pixel reflects
		// every zoom and tap made before it, as an ARGB int such as 0xFF1565C0.
		Bitmap bitmap = Bitmap.createBitmap(tracker.mapCanvas.getWidth(), tracker.mapCanvas.getHeight(), Bitmap.Config.ARGB_8888);
		tracker.mapCanvas.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private Point2 onScreen(GeoPoint point) {
		return tracker.mapCanvas.getPrimaryLayer().toScreenPoint(point);
	}

	private long polls() {
		// Only bus-tracking requests are counted, so tile and other requests in the StandIn log
		// don't move the numbers the tests wait on.
		return StandIn.requests.stream().filter(r -> r.startsWith("transit-mobile.example/MobileServer/BusTrackingServlet?")).count();
	}

	@Test
	public void stationsAndStopsAreMarkedAndATapShowsTheCallout() {
		// no bus polled over the markers: the poll ends and the buses go
		tracker.active = false;
		Host.await(() -> false, 1500);
		tracker.buses.clearItems();
		Station sandton = (Station) Station.getStations(tracker).get(2);
		tracker.mapCanvas.zoomCenteredAt(sandton.getLocation(), 14);
		Point2 at = onScreen(sandton.getLocation());
		// the station's icon stands on its point: a blue diamond
		assertEquals(0xFF1565C0, pixel(at.getX(), at.getY() - 12));
		Point2 stop = onScreen(((BusStop) BusStop.loadBusStops(tracker).get(4)).getLocation());
		assertEquals(0xFFEF6C00, pixel(stop.getX(), stop.getY() - 6));
		// The point 130 px right of the station and 24 + 12 + 20 = 56 px above it is where the
		// callout's 0xFFF5F5F5 is found after the tap; before the tap it must be some other
		// colour.
		assertTrue(pixel(at.getX() + 130, at.getY() - 24 - 12 - 20) != 0xFFF5F5F5);
		long down = SystemClock.uptimeMillis();
		// A down and an up at the same spot, 50 ms apart, make a tap on the icon, 12 px above the
		// station's point where the blue was read.
		tracker.mapCanvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.getX(), at.getY() - 12, 0));
		tracker.mapCanvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.getX(), at.getY() - 12, 0));
		Host.await(() -> false, 500);
		assertEquals(0xFFF5F5F5, pixel(at.getX() + 130, at.getY() - 24 - 12 - 20));
	}

	@Test
	public void theBusesInsideTheMapArePolledAndMove() {
		assertTrue(Host.await(() -> !tracker.buses.getItems().isEmpty(), 10000));
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.contains("BusTrackingServlet?") && r.contains("east=") && r.contains("south=")));
		MarkerItem bus = (MarkerItem) tracker.buses.getItems().get(0);
		assertTrue(bus.getSnippet().startsWith("R"));
		// The wait is for a different object at index 0, not a changed one: the later item must
		// keep the title and have a different position.
		assertTrue(Host.await(() -> tracker.buses.getItems().get(0) != bus, 10000));
		MarkerItem later = (MarkerItem) tracker.buses.getItems().get(0);
		assertEquals(bus.getTitle(), later.getTitle());
		assertFalse(bus.getLocation().getLatitude() == later.getLocation().getLatitude() && bus.getLocation().getLongitude() == later.getLocation().getLongitude());
	}

	@Test
	public void onlyBusesInsideTheMapComeAndAFailedPollKeepsThem() {
		tracker.mapCanvas.zoomCenteredAt(new GeoPoint(28.2311, -26.1326), 13);
		long seen = polls();
		// Two polls beyond the count are needed because one may have been sent with the old bounds
		// before the zoom; only the second is sure to use the new ones.
		assertTrue(Host.await(() -> polls() > seen + 1, 10000));
		GeoRect bounds = tracker.mapCanvas.getPrimaryLayer().getProjection();
		for (Object item : tracker.buses.getItems()) {
			GeoPoint at = ((MarkerItem) item).getLocation();
			assertTrue(((MarkerItem) item).getTitle().startsWith("Bus R3"));
			assertTrue(at.getLatitude() > bounds.getWest() && at.getLatitude() < bounds.getEast());
		}
		tracker.mapCanvas.zoomCenteredAt(new GeoPoint(0, 0), 13);
		long empty = polls();
		assertTrue(Host.await(() -> polls() > empty + 1 && tracker.buses.getItems().isEmpty(), 10000));
		tracker.mapCanvas.zoomCenteredAt(new GeoPoint(28.0473, -26.2041), 10);
		assertTrue(Host.await(() -> tracker.buses.getItems().size() > 0, 10000));
		// Once the servlet is down the following polls fail, and the number of markers must stay
		// what it was rather than drop to zero.
		StandIn.down.add("transit-mobile.example/MobileServer/BusTrackingServlet");
		int shown = tracker.buses.getItems().size();
		long failed = polls();
		assertTrue(Host.await(() -> polls() > failed + 1, 10000));
		assertEquals(shown, tracker.buses.getItems().size());
	}

	@Test
	public void myLocationCentresTheMapOnTheGpsFix() {
		// Menu item 1 shows a dialog that stays until a fix arrives; the fix hides it and puts the
		// map centre on the fix's two values, within 0.01.
		shadowOf(tracker).clickMenuItem(1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.fix(-25.7461, 28.1881);
		Host.await(() -> false, 200);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(28.1881, tracker.mapCanvas.getPrimaryLayer().getCenter().getLatitude(), 0.01);
		assertEquals(-25.7461, tracker.mapCanvas.getPrimaryLayer().getCenter().getLongitude(), 0.01);

		shadowOf(tracker).clickMenuItem(1);
		// With the dialog cancelled before the fix, the later fix must leave the centre where the
		// first one put it.
		ShadowDialog.getLatestDialog().cancel();
		Host.await(() -> false, 200);
		Host.fix(-26.1326, 28.2311);
		Host.await(() -> false, 200);
		assertEquals(28.1881, tracker.mapCanvas.getPrimaryLayer().getCenter().getLatitude(), 0.01);
	}

	@Test
	public void theMapModeIsChosenFromItsPicker() {
		shadowOf(tracker).clickMenuItem(2);
		// Menu item 2 starts the picker for a result; the test builds the picker from that Intent
		// and hands its result back itself.
		Intent request = shadowOf(tracker).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(SelectMapModeActivity.class, request).setup().get();
		ListView list = ((SelectMapModeActivity) picker).getListView();
		assertEquals("Normal\nSatellite\nHybrid", Host.texts(list));
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(tracker).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(Host.await(() -> StandIn.requests.stream().anyMatch(r -> r.startsWith("mt1.geo.example/getTile/ag.ibase.256/l10x")), 10000));
	}
}
