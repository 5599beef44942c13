/*
 * Runs NavigationActivity and SimulationActivity through route planning under Robolectric and
 * checks three things: the requests StandIn records, the route dialog, and what RouteData,
 * TrafficRouteData and RouteNavigator hold afterwards. The tests cover a route from the user's
 * position, traffic switched off in the map settings, confirming or cancelling the route dialog,
 * and a failed route that is tried again. These classes are read through getInstance, so their
 * state is shared by all tests. Drives.leave runs after every test, whether it passed or failed.
 */
package com.obvedor.navigator.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.obvedor.Host;
import com.obvedor.HostRunner;
import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.navigation.data.TrafficRouteData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIn;

@RunWith(HostRunner.class)
public class RouteTest {

	@After
	public void leave() {
		Drives.leave();
	}

	@Test
	public void aRouteFromWhereTheUserIsEndsInTheSummary() throws Exception {
		Drives.start(NavigationActivity.class);
		// The dialog offers Quickest Route once the routes have come in, and the test waits up to
		// 10 seconds for it.
		assertTrue(Host.await(() -> Drives.button("Quickest Route") != null, 10000));
		// The dialog lists the destination first and Quickest Route next.
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("TO: Kelvin Avenue\nQuickest Route\nSave "));
		assertNotNull(Drives.button("Shortest Route"));
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.startsWith("maps.geo.example/mobilemaps/ashx/ReverseGeocode.ashx?") && r.contains("Latitude=-26.195")));
		// URL-decoded, this reads
		// AG_STREETS$SHORTEST$LATLONG,28.012,-26.195^LATLONG,28.087,-26.118, the shortest route
		// from the start to the destination.
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.contains("REQUEST=GetNavigationRouteAG&ROUTING=AG_STREETS%24SHORTEST%24LATLONG%2C28.012%2C-26.195%5ELATLONG%2C28.087%2C-26.118")));
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.contains("REQUEST=GetBufferAG")));
		// %24TRAFFIC%24 is $TRAFFIC$, the marker the next test expects to be absent when traffic
		// is off.
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.contains("%24TRAFFIC%24")));
		assertEquals("Park Station, Braamfontein", RouteNavigator.getInstance().getCurrentLocationName());
		// the shortest route is RouteData's, the quickest with traffic TrafficRouteData's
		assertTrue(RouteData.getInstance().getTotalPoints() > 2);
		// The quickest route with traffic must take less traffic time than the shortest route.
		assertTrue(TrafficRouteData.getInstance().getTotalTrafficTime() < RouteData.getInstance().getTotalTrafficTime());
	}

	@Test
	public void mapSettingsThatSwitchTrafficOffGiveARouteWithoutIt() throws Exception {
		Host.prepare();
		StandIn.trafficEnabled = false;
		Host.mapSettings();
		Drives.open(NavigationActivity.class);
		assertTrue(Host.await(() -> StandIn.requests.stream().anyMatch(r -> r.contains("REQUEST=GetNavigationRouteAG")), 10000));
		assertFalse(RouteNavigator.getInstance().isTrafficEnabled());
		// The condition is never true, so this waits the full second and gives any late traffic
		// request time to be recorded before the check below.
		Host.await(() -> false, 1000);
		assertFalse(StandIn.requests.stream().anyMatch(r -> r.contains("%24TRAFFIC%24")));
	}

	@Test
	public void confirmingOpensTheGuidanceAndCancellingGivesUp() throws Exception {
		// Passing a button name to Drives.start chooses that route, and the guidance then has its
		// controls while the dialog is closed.
		NavigationActivity live = Drives.start(NavigationActivity.class, "Quickest Route");
		assertNotNull(live.navigationControls);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The view factory's exact class is compared by its name.
		assertEquals("com.obvedor.navigator.navigation.NavigationView", live.viewFactory.getClass().getName());

		SimulationActivity simulated = Drives.start(SimulationActivity.class, "Shortest Route");
		assertNotNull(simulated.mapView);

		NavigationActivity cancelled = Drives.start(NavigationActivity.class);
		assertTrue(Host.await(() -> Drives.button("Quickest Route") != null, 10000));
		// The dialog is cancelled instead of a route being chosen. Idling the main looper runs the
		// work queued on the main thread before the checks.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(cancelled.navigationControls);
		// Giving up leaves no route, so RouteData holds 0 points.
		assertEquals(0, RouteData.getInstance().getTotalPoints());
	}

	@Test
	public void aFailedRouteOffersToTryAgain() throws Exception {
		Host.prepare();
		Host.mapSettings();
		// Requests to ms1.geo.example fail while it is in StandIn.down, and the test expects the
		// route error alert.
		StandIn.down.add("ms1.geo.example");
		NavigationActivity live = Drives.open(NavigationActivity.class);
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Could not create route. Please try again.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
		// The host is cleared before Try again is pressed, so the second route request can
		// succeed.
		StandIn.down.clear();
		Drives.press(DialogInterface.BUTTON_POSITIVE);
		Host.fix(Drives.START_LAT, Drives.START_LON);
		Drives.choose("Quickest Route");
		assertNotNull(live.navigationControls);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
