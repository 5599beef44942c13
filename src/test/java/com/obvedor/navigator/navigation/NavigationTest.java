/*
 * Robolectric tests of live navigation, built on the Drives helpers that open the screen with a
 * destination, choose a route, feed GPS fixes and capture the voice's sounds. The tests check the
 * direction, distances and arrow as fixes come in, recalculation after leaving the route and retry
 * after a failure, traffic routing and its on/off controls, the footer slots and exit dialog,
 * arrival, snapping fixes to the route, and when turn prompts are spoken. After each test, leave()
 * stops the screens that were started so their threads end with the test.
 */
package com.obvedor.navigator.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.obvedor.Host;
import com.obvedor.HostRunner;
import com.obvedor.map.GeoPoint;
import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.text.Messages;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIn;

/**
 * Live navigation along the stand-in's shortest route: west to east along First Street, left
 * onto the M1 at point 5, right onto Ninth Street at point 13, the destination at point 18.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(HostRunner.class)
public class NavigationTest {

	@After
	public void leave() {
		Drives.leave();
	}

	/**
	 * Equal within 1e-7 degrees on both values.
	 */
	private static boolean same(GeoPoint a, GeoPoint b) {
		return Math.abs(a.getLatitude() - b.getLatitude()) < 1e-7 && Math.abs(a.getLongitude() - b.getLongitude()) < 1e-7;
	}

	private static boolean onTheJammedM1() {
		// The route passes the point 28.05, −26.15 on the M1; it is absent once the traffic route
		// goes round.
		return RouteData.getInstance().getCoordinates().stream().anyMatch(p -> same((GeoPoint) p, new GeoPoint(28.05, -26.15)));
	}

	/** A point on First Street, metres before the turn onto the M1 at 28.05. */
	private static GeoPoint beforeTheM1(double metres) {
		// Each metre counts as 1/103000 of a degree along the first value, so 2500 m before the
		// turn is about 28.0257.
		return new GeoPoint(28.05 - metres / 103000, -26.20);
	}

	@Test
	public void theBarsAndArrowsFollowTheFixesAndTheVoiceSpeaks() throws Exception {
		NavigationActivity live = Drives.start(NavigationActivity.class);
		// Listening starts before the route is chosen, so the sounds at the start are captured
		// too.
		List<String> played = Drives.listen();
		Drives.choose("Shortest Route");
		NavigationState state = Drives.state();
		assertEquals("Turn left onto M1 Highway", state.getDirection());
		// At the start 17400 m remain; after the fix at point 4, 1030 m to the turn and 13760 in
		// total.
		assertEquals(17400, state.getRemainingDistance(), 1);
		Bitmap arrow = state.getImage();
		Drives.fixAt(Drives.point(4), 60);
		assertEquals(1030, state.getDistance(), 1);
		assertEquals(13760, state.getRemainingDistance(), 10);
		assertTrue(state.getArrivalTime().matches("\\d\\d:\\d\\d"));
		Host.screenshot(live.getWindow().getDecorView(), "navigation-first-street");
		Drives.fixAt(Drives.point(6), 60);
		assertEquals("Turn right onto Ninth Street", state.getDirection());
		assertEquals("Ninth Street", state.getStreetName());
		assertNotSame(arrow, state.getImage());
		Host.screenshot(live.getWindow().getDecorView(), "navigation-m1");
		// The exact order of sounds played from start until past the M1 turn.
		assertEquals(Arrays.asList("beep", "start_command", "beep", "in_two_kilometers", "turn_left"), played);
	}

	@Test
	public void leavingTheRouteRecalculatesItAndAFailureAsksToTryAgain() throws Exception {
		Drives.start(NavigationActivity.class, "Shortest Route");
		// half a kilometre from any street: recalculated after the interval (10 s above 10 km)
		GeoPoint away = new GeoPoint(28.025, -26.195);
		Drives.fixAt(away, 5);
		Drives.fixAt(away, 10);
		// Once recalculated, the route starts at the fix the user left it from.
		assertTrue(Host.await(() -> same(Drives.point(0), away), 20000));
		assertEquals("Turn ", Drives.state().getDirection().substring(0, 5));

		// The routing host is marked down, so the next recalculation fails.
		StandIn.down.add("ms1.geo.example");
		GeoPoint further = new GeoPoint(28.025, -26.185);
		Drives.fixAt(further, 5);
		Drives.fixAt(further, 10);
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& Messages.recalcFailedMessage.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20000));
		StandIn.down.clear();
		// Retrying with the host back up recalculates from the last fix.
		Drives.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.await(() -> same(Drives.point(0), further), 20000));
	}

	@Test
	public void aTrafficRouteThatSavesTimeIsTakenAndTheButtonTurnsTrafficOff() throws Exception {
		NavigationActivity live = Drives.start(NavigationActivity.class, "Shortest Route");
		assertFalse(RouteNavigator.getInstance().isTrafficEnabled());
		Host.screenshot(live.getWindow().getDecorView(), "navigation-traffic");
		assertTrue(onTheJammedM1());
		// turned on, traffic is asked for at once: the M1 is jammed ahead, and the traffic route
		// goes round it by the streets
		int[] bar = live.mapView.getBarBounds();
		// Tapping at x 100 midway down the bar toggles traffic.
		Drives.tap(live, 100, (bar[0] + bar[1]) / 2);
		assertTrue(RouteNavigator.getInstance().isTrafficEnabled());
		assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
		assertEquals("Traffic Optimized Route taken. 20 mins saved.", ShadowToast.getTextOfLatestToast());
		// The traffic request carries the feature ids in a form-encoded list.
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.startsWith("clientmaps.geo.example/") && r.contains("FEATUREIDS=20022%2C0%2C22")));
		assertFalse(onTheJammedM1());

		Drives.tap(live, 100, (bar[0] + bar[1]) / 2);
		assertFalse(RouteNavigator.getInstance().isTrafficEnabled());
		// Turning traffic off also drops the traffic thread.
		assertNull(live.trafficThread);
	}

	@Test
	public void inLandscapeTheTrafficTileTurnsTheUpdatesOffAndOnAgain() throws Exception {
		// The landscape qualifier is set before the screen is built, so it lays out the bottom
		// panel with its traffic tile.
		org.robolectric.RuntimeEnvironment.setQualifiers("+land");
		NavigationActivity live = Drives.start(NavigationActivity.class, "Shortest Route");
		int[] tile = live.bottomPanel.getTrafficBounds();
		for (boolean on : new boolean[] {true, false, true, false}) {
			// Taps the middle of the tile, using its y range and half its width; each tap flips
			// traffic and its thread together.
			Drives.tap(live, tile[2] / 2, (tile[0] + tile[1]) / 2);
			assertEquals(on, RouteNavigator.getInstance().isTrafficEnabled());
			assertEquals(on, live.trafficThread != null && live.trafficThread.isAlive());
		}
	}

	@Test
	public void theFooterSlotsTheBackKeyTheAdAndTheExitDialog() throws Exception {
		NavigationActivity live = Drives.start(NavigationActivity.class, "Shortest Route");
		Host.screenshot(live.getWindow().getDecorView(), "navigation-footer");
		// The footer's five slots are tapped at x 48, 144, 240, 336 and 432, 96 pixels apart, each
		// twice or with back to undo it.
		int y = 795;
		Drives.tap(live, 48, y);
		assertEquals(View.GONE, live.mapView.getVisibility());
		Drives.tap(live, 48, y);
		assertEquals(View.VISIBLE, live.mapView.getVisibility());
		Drives.tap(live, 144, y);
		assertEquals(NavigationTheme.NIGHT_MODE, NavigationTheme.getMode());
		Drives.tap(live, 144, y);
		assertEquals(NavigationTheme.DAY_MODE, NavigationTheme.getMode());

		Drives.tap(live, 240, y);
		assertEquals(View.VISIBLE, live.menuView.getVisibility());
		assertEquals(View.GONE, live.navigationControls.getVisibility());
		Drives.back(live);
		assertEquals(View.GONE, live.menuView.getVisibility());
		assertEquals(View.VISIBLE, live.navigationControls.getVisibility());
		Drives.tap(live, 336, y);
		assertEquals(View.VISIBLE, live.overlayView.getVisibility());
		Drives.back(live);
		assertEquals(View.GONE, live.overlayView.getVisibility());

		// the ad banner at the top, and its link
		assertTrue(Host.await(() -> live.infoUrl != null && live.mapView.getMapBitmap() != null, 10000));
		Drives.tap(live, 240, 20);
		Intent link = shadowOf(live).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The link opened is the info URL's key.
		assertEquals(live.infoUrl.getKey(), link.getDataString());

		Drives.back(live);
		assertEquals("Are you sure you want to stop navigation?", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Declining the stop dialog keeps the screen; the last slot asks the same and accepting
		// finishes it.
		Drives.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(live.isFinishing());
		Drives.tap(live, 432, y);
		Drives.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(live.isFinishing());
	}

	@Test
	public void arrivingEndsTheGuidanceAndTheTrafficCountdown() throws Exception {
		NavigationActivity live = Drives.start(NavigationActivity.class);
		List<String> played = Drives.listen();
		Drives.choose("Quickest Route");
		assertTrue(live.updatesEnabled);
		// The route's last point is the destination.
		GeoPoint destination = Drives.point(RouteData.getInstance().getTotalPoints() - 1);
		Drives.fixAt(destination, 60);
		assertEquals("You have reached your destination", Drives.state().getDirection());
		assertEquals(0, Drives.state().getRemainingDistance(), 0);
		assertTrue(Host.await(() -> played.contains("you_have_reached_destination"), 2000));
		assertTrue(Host.await(() -> !live.updatesEnabled, 5000));
		// A later fix back on the route does not restart guidance; the remaining distance stays 0.
		Drives.fixAt(Drives.point(2), 60);
		assertEquals(0, Drives.state().getRemainingDistance(), 0);
	}

	@Test
	public void fixesAreSnappedToTheRouteAndFollowItsCommandsUntilTheyAreOffIt() throws Exception {
		NavigationActivity live = Drives.start(NavigationActivity.class, "Shortest Route");
		NavigatorView view = live.navigationControls;
		// 30 m beside First Street: on it
		Drives.fixAt(new GeoPoint(28.025, -26.2003), 5);
		assertTrue(same(new GeoPoint(28.025, -26.20), view.getCurrentPosition()));
		// The snapped fix lies at route index 2.
		assertEquals(2, view.getCurrentIndex());
		// at the turn the command is still the turn; past it, the next one
		Drives.fixAt(beforeTheM1(0), 5);
		assertEquals("Turn left onto M1 Highway", Drives.state().getDirection());
		assertEquals(0, Drives.state().getDistance(), 1e-6);
		Drives.fixAt(new GeoPoint(28.05, -26.199), 5);
		assertEquals("Turn right onto Ninth Street", Drives.state().getDirection());
		// beyond the out buffer (100 m) it is off; back in it only within the in buffer (50 m)
		GeoPoint off = new GeoPoint(28.0515, -26.195);
		// 0.0015 degrees east of the M1 is about 155 m, beyond 100, so the fix is kept as it is.
		Drives.fixAt(off, 1);
		assertTrue(same(off, view.getCurrentPosition()));
		GeoPoint near = new GeoPoint(28.0507, -26.194);
		// About 72 m away: inside the out buffer but not yet the in buffer, so it stays off and
		// unsnapped.
		Drives.fixAt(near, 1);
		assertTrue(same(near, view.getCurrentPosition()));
		// About 41 m away, within 50, so it is snapped back onto the M1 at 28.05.
		Drives.fixAt(new GeoPoint(28.0504, -26.193), 1);
		assertTrue(same(new GeoPoint(28.05, -26.193), view.getCurrentPosition()));
	}

	@Test
	public void aTrafficRouteSavingLessThanFourMinutesIsNotTaken() throws Exception {
		NavigationActivity live = Drives.start(NavigationActivity.class, "Quickest Route");
		String route = RouteData.getInstance().getCoordinates().toString();
		// Two seconds left on the countdown makes the traffic check fall due almost at once.
		live.timeRemainingMs = 2000;
		assertTrue(Host.await(() -> StandIn.requests.stream().anyMatch(r -> r.contains("FEATUREIDS=")), 15000));
		Host.await(() -> false, 1000);
		// The check ran, but no toast was shown and the route is unchanged, so the traffic route
		// was not taken.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(route, RouteData.getInstance().getCoordinates().toString());
	}

	@Test
	public void theTurnIsAnnouncedOnceAtEachPromptDistance() throws Exception {
		Drives.start(NavigationActivity.class);
		List<String> played = Drives.listen();
		Drives.choose("Shortest Route");
		// Fixes 30 s apart at 2500 down to 100 m before the turn; each prompt distance is spoken
		// once even when several fixes fall inside it.
		for (double metres : new double[] {2500, 1900, 1500, 900, 450, 150, 100})
			Drives.fixAt(beforeTheM1(metres), 30);
		assertEquals(Arrays.asList("in_two_kilometers", "in_one_kilometer", "in_five_hundred_meters"),
				played.stream().filter(name -> name.startsWith("in_")).collect(Collectors.toList()));
		assertEquals(4, played.stream().filter("turn_left"::equals).count());
	}
}
