/*
 * Parses route JSON into the RouteData singleton and checks what the parse gives: points, segment
 * lengths, commands, via points, features and their times. It then checks how a recalculated route
 * is put in front of the route already held. setUp resets the singleton before each test, so each
 * test starts with no route. The last test checks that RouteCache maps a geo point to the screen
 * and back again.
 */
package com.obvedor.navigator.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.obvedor.HostRunner;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.Point2;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.NavigationCommand;
import com.obvedor.navigator.navigation.data.RouteData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class RouteDataTest {

	/**
	 * Points holds TotalPoint pairs. The first pair is absolute, in units of 1e-5 degree, and each
	 * later pair is a step from the point before it. So 2801200,-2619500, then +800,0, then 0,+500
	 * give 28.012,-26.195, then 28.020,-26.195, then 28.020,-26.190. Features are triples of id,
	 * point index and time, and the two commands have different numbers of fields.
	 */
	private static final String ROUTE = "{\"RoutePoints\":{\"TotalPoint\":3,\"Points\":\"2801200,-2619500,800,0,0,500\"},"
			+ "\"TotalTrafficTime\":2,\"TotalTravelTime\":2,\"TotalLength\":1.3,\"ViaPoints\":\"1\","
			+ "\"FeatureLists\":{\"TotalFeature\":2,\"Features\":\"7,0,1.0,9,1,0.6\"},"
			+ "\"CommandLists\":{\"TotalCommand\":3,\"Commands\":\"200,0,First Street,0.8,51,1,30,0\"}}";

	private RouteData data;

	@Before
	public void setUp() {
		// RouteData is one instance shared by every test and by command(i), so it is emptied here
		// before the field takes it.
		RouteData.getInstance().reset();
		data = RouteData.getInstance();
	}

	/**
	 * getCommands gives elements that must be cast, as the other lists below also do.
	 */
	private static NavigationCommand command(int i) {
		return (NavigationCommand) RouteData.getInstance().getCommands().get(i);
	}

	@Test
	public void pointsAreStepsFromTheFirstAndCommandsTakeTheirOwnFields() {
		assertTrue(data.parseNavigationData(ROUTE));
		assertEquals(3, data.getTotalPoints());
		GeoPoint last = (GeoPoint) data.getCoordinates().get(2);
		assertEquals(28.020, last.getLatitude(), 1e-9);
		assertEquals(-26.190, last.getLongitude(), 1e-9);
		// The first segment is a 0.008 degree step, which the test expects as 0.008 × 103000 =
		// 824.
		assertEquals(0.008 * 103000, ((Double) data.getSegmentLengths().get(0)).doubleValue(), 1e-6);
		assertEquals("First Street", command(0).getRoadName());
		assertEquals(0.8, command(0).getLength(), 0);
		// Command 51,1,30,0 has four fields and no road name, so the test expects a turn with an
		// empty name.
		assertEquals(NavigationCommand.TYPE_TURN, command(1).getCommandType());
		assertEquals("", command(1).getRoadName());
		// The string holds two commands although TotalCommand is 3, and the third is expected to
		// be Destination at index 2, the last point.
		assertEquals("Destination", command(2).getRoadName());
		assertEquals(2, command(2).getIndex());
		assertEquals(1, ((ViaPoint) data.getViaPoints().get(0)).getIndex());
		// Feature times are the third field of each triple: 1.0 for feature 7 and 0.6 for feature
		// 9.
		assertEquals(0.6, data.getTravelTimes()[1], 0);
		// A second parse of the same route replaces what is held instead of adding to it, so the
		// total stays 1.0 + 0.6 = 1.6 rather than 3.2.
		assertTrue(data.parseNavigationData(ROUTE));
		assertEquals(1.6, data.getTotalFeatureTime(), 1e-9);
		// RoutePoints with no points makes the parse return false.
		assertFalse(data.parseNavigationData("{\"RoutePoints\":{}}"));
	}

	@Test
	public void aRecalculatedRouteGoesInFrontOfWhatIsLeft() {
		assertTrue(data.parseNavigationData(ROUTE));
		// With recalculating set, the next parse keeps the old route behind the new one.
		data.setRecalculating(true);
		// The two new points, 28.010,-26.197 and 28.012,-26.195, end where the old route starts,
		// so the join adds no length. The one new segment is hypot(0.002, 0.002) × 103000 ≈ 291.
		assertTrue(data.parseNavigationData("{\"RoutePoints\":{\"TotalPoint\":2,\"Points\":\"2801000,-2619700,200,200\"},\"ViaPoints\":\"\","
				+ "\"FeatureLists\":{\"TotalFeature\":1,\"Features\":\"5,0,0.3\"},"
				+ "\"CommandLists\":{\"TotalCommand\":2,\"Commands\":\"52,1,30,0\"}}"));
		// These are the 2 new points plus the 3 kept ones.
		assertEquals(5, data.getTotalPoints());
		assertEquals(28.010, ((GeoPoint) data.getCoordinates().get(0)).getLatitude(), 1e-9);
		assertEquals(28.012, ((GeoPoint) data.getCoordinates().get(1)).getLatitude(), 1e-9);
		// the new feature and turn come first; the old ones move on by the two new points
		assertEquals(5, ((FeaturePoint) data.getFeatures().get(0)).getId());
		assertEquals(2, ((FeaturePoint) data.getFeatures().get(1)).getIndex());
		assertEquals(52, command(0).getId());
		assertEquals(4, command(data.getCommands().size() - 1).getIndex());
		// in kilometres: the kept 0.824 and 0.515 and the new 0.291; the kept and new features' times
		assertEquals(1.630, data.getTotalDistance(), 0.001);
		// 0.3 + 1.0 + 0.6 = 1.9.
		assertEquals(1.9, data.getTotalFeatureTime(), 1e-9);
	}

	@Test
	public void theRouteCacheProjectsBothWays() {
		// The screen is 480 by 800, so its middle is at 240,400.
		RouteCache cache = new RouteCache(480, 800);
		cache.resetZoom();
		GeoPoint centre = new GeoPoint(28.04, -26.15);
		cache.centerOn(centre);
		// Once centred on a point, the cache puts that point in the screen's middle, with one
		// pixel allowed for rounding.
		Point middle = cache.geoToScreen(centre);
		assertEquals(240, middle.x, 1);
		assertEquals(400, middle.y, 1);
		// A 100 pixel move along x changes only getLatitude, by 100 × 1.40625 / 2^20 ≈ 0.000134
		// degree at the zoom that resetZoom sets.
		GeoPoint east = cache.screenToGeo(new Point2(middle.x + 100, middle.y));
		assertEquals(28.04 + 100 * 1.40625 / (1 << 20), east.getLatitude(), 1e-6);
		assertEquals(-26.15, east.getLongitude(), 1e-6);
	}
}
