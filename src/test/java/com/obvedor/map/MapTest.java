/*
 * Robolectric tests of the tiled map screen, drawn with native graphics so pixels can be read
 * back. Each test opens the screen through open() and then checks what the map asked for, by
 * filtering the host-and-path strings in StandIn.requests, and what it draws, by rendering the
 * canvas into a bitmap. The tests cover the default view and attribution, zoom limits, drag and
 * fling, pinch, the map modes, conversion between geo and screen points, and the placeholder for a
 * failed tile. Note that getLatitude carries the east-west value here (28.0473) and getLongitude
 * the north-south one.
 */
package com.obvedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obvedor.Host;
import com.obvedor.HostRunner;
import com.obvedor.map.layer.MapMode;
import com.obvedor.map.layer.TileLayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIn;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	private AGMapActivity activity;
	private AGMapCanvas canvas;
	private TileLayer layer;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.mapSettings();
		// Emptied after setup, so only requests from the map under test are counted.
		StandIn.requests.clear();
	}

	/** The map screen. */
	private void open() {
		activity = Robolectric.buildActivity(AGMapActivity.class).setup().get();
		canvas = activity.mapLayout.getCanvas();
		layer = canvas.getPrimaryLayer();
	}

	private List<String> tiles(String layerName, int level) {
		// The trailing x after the level keeps levels apart: for level 1 the prefix ends "l1x",
		// which "l10x" does not match.
		return StandIn.requests.stream().filter(r -> r.startsWith("mt1.geo.example/getTile/" + layerName + ".256/l" + level + "x")).toList();
	}

	private boolean tilesArrive(String layerName, int level, int count) {
		return Host.await(() -> tiles(layerName, level).size() >= count, 10000);
	}

	/** The colour the map shows at this pixel of the view. */
	private int pixel(int x, int y) {
		// The whole canvas is drawn into a fresh ARGB bitmap of its own size, so the pixel read is
		// what the view would show.
		Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private MotionEvent event(long down, long time, int action, float x, float y) {
		return MotionEvent.obtain(down, time, action, x, y, 0);
	}

	@Test
	public void opensAtTheDefaultPlaceWithItsTilesAndAttribution() {
		open();
		assertTrue(tilesArrive("ag.vbase", 10, 1));
		assertEquals(10, layer.getZoomLevel());
		assertEquals(28.0473, layer.getCenter().getLatitude(), 0.01);
		assertEquals(-26.2041, layer.getCenter().getLongitude(), 0.01);
		// At level 10 the default place falls in tile x 591, y 330, and the device id is appended
		// to each tile address.
		assertTrue(Host.await(() -> StandIn.requests.stream().anyMatch(r -> r.contains("/l10x591y330&_imei=robolectric-device")), 10000));
		assertTrue(Host.await(() -> pixel(canvas.getWidth() / 2, canvas.getHeight() / 2) == 0xFFF2EFE9, 10000));
		assertEquals("\u00A9 - Example Maps Ltd", activity.mapLayout.titleView.getText().toString());
	}

	@Test
	public void zoomsWithTheButtonsAndADoubleTapUpToItsLimits() {
		open();
		ZoomControls controls = activity.mapLayout.getZoomControls();
		((ViewGroup) controls).getChildAt(1).performClick();
		assertEquals(11, layer.getZoomLevel());
		((ViewGroup) controls).getChildAt(0).performClick();
		((ViewGroup) controls).getChildAt(0).performClick();
		assertEquals(9, layer.getZoomLevel());
		// At level 9, nine tiles are awaited.
		assertTrue(tilesArrive("ag.vbase", 9, 9));

		long down = SystemClock.uptimeMillis();
		// Two taps at the same point 150 ms apart, each released 50 ms after it went down, form a
		// double tap, which zooms in one level from 9 to 10.
		for (int i = 0; i < 2; i++) {
			canvas.dispatchTouchEvent(event(down + i * 150, down + i * 150, MotionEvent.ACTION_DOWN, 100, 100));
			canvas.dispatchTouchEvent(event(down + i * 150, down + i * 150 + 50, MotionEvent.ACTION_UP, 100, 100));
		}
		assertEquals(10, layer.getZoomLevel());

		// From 10, twelve steps would pass 20; zooming stops at 20 and a toast says so.
		for (int i = 0; i < 12; i++)
			canvas.zoomIn();
		assertEquals(20, layer.getZoomLevel());
		assertEquals("Maximum zoom level reached.", ShadowToast.getTextOfLatestToast());
		// Likewise zooming out stops at level 3.
		for (int i = 0; i < 20; i++)
			canvas.zoomOut();
		assertEquals(3, layer.getZoomLevel());
		assertEquals("Minimum zoom level reached.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDragMovesTheMapAndFetchesTheTilesItUncovers() {
		open();
		assertTrue(tilesArrive("ag.vbase", 10, 1));
		GeoPoint before = layer.getCenter();
		long down = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 400, 400));
		// Fifteen moves from x 380 to 100 in steps of 20, each a millisecond later than the last.
		for (int x = 380; x >= 100; x -= 20)
			canvas.dispatchTouchEvent(event(down, down + 1000 + 400 - x, MotionEvent.ACTION_MOVE, x, 400));
		canvas.dispatchTouchEvent(event(down, down + 1400, MotionEvent.ACTION_UP, 100, 400));
		// dragged 300 pixels to the left: the map shows what lies east
		assertTrue(layer.getCenter().getLatitude() > before.getLatitude() + 0.3);
		// the first 3 by 4 tiles and the column of 4 that the drag uncovers
		assertTrue(tilesArrive("ag.vbase", 10, 16));
		// Column x 593 lies east of the first view, so it is fetched only because of the drag.
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.contains("/l10x593y")));

		// a fling at 5000 px/s glides the map 100 pixels (0.137 degrees at level 10) on
		GeoPoint dragged = layer.getCenter();
		// onFling is called directly with a velocity of -5000 px/s along x and none along y.
		canvas.onFling(event(down, down, MotionEvent.ACTION_DOWN, 400, 400), event(down, down + 50, MotionEvent.ACTION_UP, 100, 400), -5000, 0);
		// A condition that never holds, so the glide gets one second to finish.
		Host.await(() -> false, 1000);
		assertEquals(0.137, Math.abs(layer.getCenter().getLatitude() - dragged.getLatitude()), 0.03);
	}

	@Test
	public void aPinchScalesTheMapAndSnapsToAWholeLevel() {
		open();
		long down = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[0].id = 0;
		ids[1].id = 1;
		// The first finger goes down alone; the loop then adds the second finger at pointer index
		// 1 and spreads the two apart.
		canvas.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 200, 400));
		for (int spread = 20; spread <= 160; spread += 10) {
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			// The fingers sit 240 ∓ spread, so they start 40 pixels apart and end 320 apart.
			at[0].x = 240 - spread;
			at[1].x = 240 + spread;
			at[0].y = at[1].y = 400;
			int action = spread == 20 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			canvas.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + spread, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
			// A frame is drawn after each step, as the screen would draw one during a pinch.
			pixel(0, 0);
		}
		assertTrue(canvas.getScale() > 1.49f);
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		// Pointer index 1 lifts first, then the last finger comes up, ending the pinch.
		canvas.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		canvas.dispatchTouchEvent(event(down, SystemClock.uptimeMillis() + 300, MotionEvent.ACTION_UP, 80, 400));
		pixel(0, 0);
		// The scale above 1.5 is turned into a whole zoom level above 10, and tiles for that level
		// are then fetched.
		assertTrue(layer.getZoomLevel() > 10);
		assertTrue(tilesArrive("ag.vbase", layer.getZoomLevel(), 1));
	}

	@Test
	public void eachMapModeFetchesItsOwnTiles() {
		open();
		layer.setMapMode(MapMode.SATELLITE_VIEW);
		// Changing the mode alone fetches nothing here; the refresh makes the layer request
		// satellite tiles.
		canvas.refreshView();
		assertTrue(tilesArrive("ag.ibase", 10, 1));
		layer.setMapMode(MapMode.HYBRID_VIEW);
		// zoomCenteredAt both changes the level to 14 and fetches the hybrid tiles for it.
		canvas.zoomCenteredAt(layer.getCenter(), 14);
		assertTrue(tilesArrive("ag.ivbase", 14, 1));
		assertTrue(Host.await(() -> activity.mapLayout.titleView.getText().toString().startsWith("\u00A9 Example Imagery, Johannesburg"), 10000));
	}

	@Test
	public void geoAndPixelsConvertBothWaysAtAnyLevel() {
		open();
		for (int level : new int[] {5, 14}) {
			GeoPoint point = new GeoPoint(28.2311, -26.1326);
			// Centred on the point, the point must map to the middle of the view, x 240.
			layer.centerOnWithZoom(point, level);
			Point2 middle = layer.toScreenPoint(point);
			assertEquals(240, middle.getX());
			Point2 east = new Point2(middle.getX() + 100, middle.getY() + 50);
			GeoPoint back = layer.screenToGeo(east);
			// 100 pixels east and 50 south, at 360/256/2^level degrees a pixel
			double perPixel = 360.0 / 256 / (1 << level);
			// The tolerance is one pixel's width in degrees at the level.
			assertEquals(point.getLatitude() + 100 * perPixel, back.getLatitude(), perPixel);
			assertEquals(point.getLongitude() - 50 * perPixel, back.getLongitude(), perPixel);
		}
	}

	@Test
	public void aFailedTileShowsThePlaceholder() {
		// The tile host is marked down before open, so every tile request fails.
		StandIn.down.add("mt1.geo.example");
		open();
		Host.await(() -> false, 1500);
		assertFalse(tiles("ag.vbase", 10).isEmpty());
		// The tiles were still asked for, and the middle of the view shows the placeholder colour
		// instead.
		assertEquals(0xFFEEEEEE, pixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
	}
}
