package com.obvedor.navigator.navigation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obvedor.Host;
import com.obvedor.map.GeoPoint;
import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.data.RouteData;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The route job as a user starts it: the navigation screen with a destination, a GPS fix where
 * the user is, and the route summary.
 */
final class Drives {

	/** Where the user is, and where to: across the stand-in's street grid. */
	static final double START_LAT = -26.195, START_LON = 28.012;
	/**
	 * GeoPoint takes the 28 value first, the reverse of the START_LAT, START_LON order.
	 */
	static final GeoPoint DESTINATION = new GeoPoint(28.087, -26.118);

	static <T extends Activity> T start(Class<T> screen) throws Exception {
		Host.prepare();
		Host.mapSettings();
		return open(screen);
	}

	/** The screen started, with one of the summary's routes chosen. */
	static <T extends Activity> T start(Class<T> screen, String route) throws Exception {
		T activity = start(screen);
		choose(route);
		return activity;
	}

	/** The screens that a test started. */
	private static final List<Activity> started = new ArrayList<Activity>();

	/** The screen started with the destination, and the user's fix. */
	static <T extends Activity> T open(Class<T> screen) {
		// The "name" extra is what the summary shows after "TO: ".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("destination", DESTINATION).putExtra("name", "Kelvin Avenue");
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		started.add(activity);
		Host.fix(START_LAT, START_LON);
		return activity;
	}

	/** Waits for the summary and presses one of its routes ("Quickest Route", "Shortest Route"). */
	static void choose(String route) {
		// Fails the test if the summary has not shown the route within 10 s.
		assertTrue(Host.await(() -> button(route) != null, 10000));
		button(route).performClick();
		// Runs the work posted by the click before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View button(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null once the latest dialog is dismissed, so choose waits for a showing summary rather
		// than pressing a closed one.
		return dialog == null || !dialog.isShowing() ? null : Host.find(dialog.getWindow().getDecorView(), text);
	}

	/** Presses a button of the dialog in front. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The route's point. */
	static GeoPoint point(int index) {
		return (GeoPoint) RouteData.getInstance().getCoordinates().get(index);
	}

	/** The GPS fix at the point, some seconds after the last one. */
	static void fixAt(GeoPoint at, int seconds) {
		// Moves the main looper's clock on first, so timed logic sees the seconds pass between
		// fixes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		// Host.fix takes the -26 value first, which GeoPoint keeps as its longitude. Swapping
		// these puts the fix far off the route.
		Host.fix(at.getLongitude(), at.getLatitude());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap released at the point of the screen, which the activity gets when no view takes it. */
	static void tap(Activity activity, float x, float y) {
		// Only the release, with down and event time 0 and no meta state.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The names of the sounds that the voice plays from now on, each a tenth of a second long. */
	static List<String> listen() throws IOException {
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		Map<Long, String> names = new HashMap<Long, String>();
		for (String file : assets.list("obvedor_navigator_audio"))
			names.put(assets.openFd("obvedor_navigator_audio/" + file).getStartOffset(), file.replace(".mp3", ""));
		// A copy-on-write list, so the test can read it while sounds are still added.
		List<String> played = new CopyOnWriteArrayList<String>();
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			// An offset with no asset adds null to the list.
			played.add(names.get(offset));
			return names.get(offset);
		});
		// Every sound lasts 100 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		return played;
	}

	/** Leaves the screens that the test started, so that their threads end with it. */
	static void leave() {
		for (Activity activity : started) {
			// Any screen that is not a NavigationActivity is cast to SimulationActivity; other
			// screen types throw here.
			NavigatorView view = activity instanceof NavigationActivity ? ((NavigationActivity) activity).navigationControls
					: ((SimulationActivity) activity).mapView;
			// Null when the guidance never opened, as after a cancelled summary.
			if (view != null)
				view.stopMonitoring();
			activity.finish();
		}
		started.clear();
	}

	static NavigationState state() {
		return NavigationState.getInstance();
	}
}
