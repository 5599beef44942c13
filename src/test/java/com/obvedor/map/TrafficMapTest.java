/*
 * Robolectric tests of the traffic map screen, which lays traffic tiles from one host over base
 * tiles from another. setUp builds a fresh screen for each test, and the checks count requests by
 * host prefix and read the colour drawn at a point on a traffic band. The tests cover the overlay
 * being drawn, the countdown that refreshes only the traffic tiles, the button that hides and
 * shows the overlay, the zoom, and the countdown stopping once the screen is left.
 */
package com.obvedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.obvedor.Host;
import com.obvedor.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandIn;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficMapTest {

	private AGMapTrafficActivity activity;
	private AGMapTrafficLayout layout;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.mapSettings();
		StandIn.requests.clear();
		activity = Robolectric.buildActivity(AGMapTrafficActivity.class).setup().get();
		layout = activity.trafficLayout;
	}

	private long count(String prefix) {
		// Counts the requests starting with the prefix; "mt" alone counts both tile hosts
		// together.
		return StandIn.requests.stream().filter(r -> r.startsWith(prefix)).count();
	}

	/** The colour of the map on the traffic band of tile 591/330 at level 10 (rows 71 to 80 of it). */
	private int onTheBand() {
		// Degrees per pixel at level 10. The tile's west edge is 591 × 256 × that − 180 ≈ 27.773,
		// and its north edge is 90 − 330 × 256 × that ≈ −26.016; these are passed as the point's
		// first and second values.
		double perPixel = 360.0 / 256 / 1024;
		Point2 corner = layout.canvas.getPrimaryLayer().toScreenPoint(new GeoPoint(591 * 256 * perPixel - 180, 90 - 330 * 256 * perPixel));
		Bitmap bitmap = Bitmap.createBitmap(layout.canvas.getWidth(), layout.canvas.getHeight(), Bitmap.Config.ARGB_8888);
		layout.canvas.draw(new Canvas(bitmap));
		// 20 pixels in from the tile's left edge and 75 down from its top, inside rows 71 to 80.
		return bitmap.getPixel(corner.getX() + 20, corner.getY() + 75);
	}

	@Test
	public void theTrafficTilesLieOverTheBaseMap() {
		// Passes once the level 10 traffic tile has been asked for and the band shows neither the
		// base map colour nor the placeholder colour.
		assertTrue(Host.await(() -> count("mt0.geo.example/t/getTile?REQUEST=GetTileAG&dataset=AG_TRAFFIC&level=10&x=591&y=330&_imei=") > 0
				&& onTheBand() != 0xFFF2EFE9 && onTheBand() != 0xFFEEEEEE, 10000));
		assertTrue(count("mt1.geo.example/getTile/ag.vbase.256/l10x") > 0);
	}

	@Test
	public void theCountdownRefreshesTheTrafficTilesOnlyAndStartsOver() {
		// The countdown starts near five minutes, so this text shows within its first seconds.
		assertTrue(Host.await(() -> Host.texts(layout).contains("Next update in 4:5"), 5000));
		// once the tiles of the laid-out map have all come
		for (long before = -1; before != count("mt"); )  {
			before = count("mt");
			Host.await(() -> false, 1500);
		}
		long base = count("mt1.geo.example/"), traffic = count("mt0.geo.example/");
		// Shortens the countdown to one second, so the refresh falls due at once.
		layout.timeLeft = 1000;
		// the traffic tiles of the whole grid come again; the base tiles stay cached
		assertTrue(Host.await(() -> count("mt0.geo.example/") >= traffic + 12, 10000));
		assertEquals(base, count("mt1.geo.example/"));
		// The countdown starts over above four minutes.
		assertTrue(layout.timeLeft > 4 * 60 * 1000);
	}

	@Test
	public void theTrafficButtonHidesAndShowsTheOverlayAndTheZoomWorks() {
		assertTrue(Host.await(() -> onTheBand() != 0xFFF2EFE9, 10000));
		// The bar is reached by child position: child 1 is the traffic button and child 2 the zoom
		// controls.
		ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(2)).getChildAt(0);
		bar.getChildAt(1).performClick();
		assertFalse(layout.trafficOn);
		assertTrue(Host.await(() -> onTheBand() == 0xFFF2EFE9, 10000));
		bar.getChildAt(1).performClick();
		assertTrue(Host.await(() -> onTheBand() != 0xFFF2EFE9, 10000));

		ZoomControls zoom = (ZoomControls) bar.getChildAt(2);
		zoom.getChildAt(1).performClick();
		assertEquals(11, layout.canvas.getPrimaryLayer().getZoomLevel());
		// After zooming in, the traffic tiles for level 11 are fetched.
		assertTrue(Host.await(() -> count("mt0.geo.example/t/getTile?REQUEST=GetTileAG&dataset=AG_TRAFFIC&level=11") > 0, 10000));
		zoom.getChildAt(0).performClick();
		assertEquals(10, layout.canvas.getPrimaryLayer().getZoomLevel());
	}

	@Test
	public void leavingTheScreenStopsTheUpdates() {
		// Finishing ends the updates; after 2.5 s the countdown must have moved by no more than a
		// second.
		activity.finish();
		long left = layout.timeLeft;
		Host.await(() -> false, 2500);
		assertFalse(layout.running);
		assertEquals(left, layout.timeLeft, 1000);
	}
}
