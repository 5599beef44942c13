/*
 * Runs SimulationActivity, whose car drives a route by itself while Host.drive advances its clock.
 * It checks arrival, the controls on and below the map, rerouting for traffic and the exit dialog.
 * Each test starts through Drives.start with a route choice, reads the drive through Drives.state
 * and reaches the map's thirds through tapMap. NATIVE graphics mode lets Host.screenshot draw the
 * views, and Drives.leave runs after each test.
 */
package com.obvedor.navigator.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.obvedor.Host;
import com.obvedor.HostRunner;
import com.obvedor.map.GeoPoint;
import com.obvedor.navigator.navigation.data.RouteData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The simulated drive, its clock run by the test. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(HostRunner.class)
public class SimulationTest {

	@After
	public void leave() {
		Drives.leave();
	}

	/** A tap on the map's mute, traffic or replay third. */
	private static void tapMap(SimulationActivity simulated, int third) {
		// x is the middle of a third, width / 6 × (2 × third + 1), so a 480-wide map gives 80, 240
		// and 400. y is half the map's height below the info panel, plus 10.
		Drives.tap(simulated, simulated.mapView.getMapWidth() / 6 * (2 * third + 1),
				simulated.infoPanel.getTotalHeight() + 10 + simulated.mapView.getMapHeight() / 2);
	}

	@Test
	public void theCarDrivesTheRouteByItselfPastItsViaPointToTheDestination() throws Exception {
		SimulationActivity simulated = Drives.start(SimulationActivity.class, "Shortest Route");
		List<String> played = Drives.listen();
		// a route with a stop on the way, as the route server gives it
		GeoPoint start = new GeoPoint(Drives.START_LON, Drives.START_LAT);
		// The middle point is expected back as the route's one via point, which the wait below
		// checks.
		RouteNavigator.getInstance().startRouting(new GeoPoint[] {start, new GeoPoint(28.03, -26.15), Drives.DESTINATION}, 0,
				simulated.mapView, simulated);
		assertTrue(Host.await(() -> RouteData.getInstance().getViaPoints().size() == 1, 10000));
		tapMap(simulated, 2);
		List<String> directions = new ArrayList<String>();
		// The loop runs at most 200 steps of Host.drive(30), so it ends even if arrival is never
		// announced. Each direction is kept once, in the order it was first seen.
		for (int i = 0; i < 200 && !"You have reached your destination".equals(Drives.state().getDirection()); i++) {
			Host.drive(30);
			if (!directions.contains(Drives.state().getDirection()))
				directions.add(Drives.state().getDirection());
			if (i == 10)
				Host.screenshot(simulated.getWindow().getDecorView(), "simulation-on-the-way");
		}
		Host.screenshot(simulated.getWindow().getDecorView(), "simulation-arrived");
		// The drive must give at least four distinct directions, with the arrival last.
		assertTrue(directions.size() >= 4);
		assertEquals("You have reached your destination", directions.get(directions.size() - 1));
		assertTrue(ShadowToast.showedToast("Via point 1 reached"));
		assertTrue(played.contains("you_have_reached_destination"));
		assertEquals(0, Drives.state().getRemainingDistance(), 0);
		// Once the car has arrived, the map's route thread must stop within 2 seconds.
		assertTrue(Host.await(() -> !simulated.mapView.getRouteThread().isAlive(), 2000));
	}

	@Test
	public void theControlsMuteReplayFollowAndSwitchTheViews() throws Exception {
		SimulationActivity simulated = Drives.start(SimulationActivity.class, "Shortest Route");
		MapView car = simulated.mapView;
		// Third 0 toggles mute, and third 1 hides and shows the info panel.
		tapMap(simulated, 0);
		assertTrue(car.isMuted());
		assertEquals("Mute On", ShadowToast.getTextOfLatestToast());
		tapMap(simulated, 0);
		assertFalse(car.isMuted());
		tapMap(simulated, 1);
		assertEquals(View.GONE, simulated.infoPanel.getVisibility());
		tapMap(simulated, 1);
		assertEquals(View.VISIBLE, simulated.infoPanel.getVisibility());

		double remaining = Drives.state().getRemainingDistance();
		Host.drive(120);
		// Driving 120 must take off more than 500 of the remaining distance, which gives the
		// replay below a clear step back to measure.
		assertTrue(Drives.state().getRemainingDistance() < remaining - 500);
		tapMap(simulated, 2);
		assertEquals("Replay", ShadowToast.getTextOfLatestToast());
		// After replay, the remaining distance is back within 100 of what it was before the drive.
		assertTrue(Host.await(() -> Drives.state().getRemainingDistance() > remaining - 100, 2000));

		// The bottom row at y 795 is tapped at x 48, 144, 240 and 336, 96 apart, for following,
		// night mode, the menu and the control panel. The exit test uses 432.
		int y = 795;
		Drives.tap(simulated, 48, y);
		assertFalse(car.isFollowingEnabled());
		Drives.tap(simulated, 48, y);
		assertTrue(car.isFollowingEnabled());
		Drives.tap(simulated, 144, y);
		assertEquals(NavigationTheme.NIGHT_MODE, NavigationTheme.getMode());
		// Night mode is tapped again before the menu, and only the switch to night mode is
		// checked.
		Drives.tap(simulated, 144, y);
		Drives.tap(simulated, 240, y);
		assertEquals(View.VISIBLE, simulated.menuView.getVisibility());
		// Back closes the menu, and then the control panel, instead of leaving the activity.
		Drives.back(simulated);
		assertEquals(View.GONE, simulated.menuView.getVisibility());
		Drives.tap(simulated, 336, y);
		assertEquals(View.VISIBLE, simulated.controlPanel.getVisibility());
		Drives.back(simulated);
		assertEquals(View.GONE, simulated.controlPanel.getVisibility());
	}

	@Test
	public void trafficOnTheWaySwitchesRouteAndTurnsOffAndOnAgain() throws Exception {
		SimulationActivity simulated = Drives.start(SimulationActivity.class, "Shortest Route");
		Host.screenshot(simulated.getWindow().getDecorView(), "simulation-traffic");
		// bar[0] and bar[1] are used as the top and bottom of the bar, and each tap goes to its
		// middle at x 100.
		int[] bar = simulated.infoPanel.getBarBounds();
		Drives.tap(simulated, 100, (bar[0] + bar[1]) / 2);
		assertTrue(RouteNavigator.getInstance().isTrafficEnabled());
		// turned on, traffic is asked for at once; the car waits for the traffic route, which goes
		// round the jam on the M1
		assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Traffic Optimized Route taken. "));
		// The car must be moving again within 5 seconds of taking the new route.
		assertTrue(Host.await(() -> !simulated.mapView.isPaused(), 5000));

		Drives.tap(simulated, 100, (bar[0] + bar[1]) / 2);
		assertFalse(RouteNavigator.getInstance().isTrafficEnabled());
		// This thread is kept to show that switching traffic on again starts a new, live thread
		// instead of reusing this one.
		Thread off = simulated.optimizeThread;
		Drives.tap(simulated, 100, (bar[0] + bar[1]) / 2);
		assertTrue(RouteNavigator.getInstance().isTrafficEnabled());
		assertNotNull(simulated.optimizeThread);
		assertNotEquals(off, simulated.optimizeThread);
		assertTrue(simulated.optimizeThread.isAlive());
	}

	@Test
	public void theExitDialogEndsTheDrive() throws Exception {
		SimulationActivity simulated = Drives.start(SimulationActivity.class, "Quickest Route");
		// Back asks first, and No keeps the activity. The tap at 432,795 then brings a dialog
		// whose positive button finishes the activity.
		Drives.back(simulated);
		assertEquals("Are you sure you want to stop navigation?", String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		Drives.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(simulated.isFinishing());
		Drives.tap(simulated, 432, 795);
		Drives.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(simulated.isFinishing());
	}
}
