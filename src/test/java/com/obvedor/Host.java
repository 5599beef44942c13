package com.obvedor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import stubs.StandIn;

/**
 * What the Android host gives the app here: the stand-in servers, the device's android_id, the
 * launcher Activity of the manifest, a main looper that runs while background work goes on, and
 * screens drawn to PNG files.
 */
public final class Host {

	/** Singletons that outlive one test in the same JVM, as class and static field. */
	private static final String[][] SINGLETONS = {
		{"com.obvedor.gautrain.AppPreferences", "instance"}, {"com.obvedor.gautrain.TimetableCache", "instance"},
		{"com.obvedor.gautrain.Station", "stationCache"}, {"com.obvedor.gautrain.Day", "days"}, {"com.obvedor.gautrain.Video", "videos"},
		{"com.obvedor.config.ServerConfig", "instance"}, {"com.obvedor.map.settings.SettingsManager", "instance"},
		{"com.obvedor.mapconfig.MapConfig", "_instance"}, {"com.obvedor.map.net.AppSessionLogger", "instance"},
		{"com.obvedor.navigator.navigation.RouteNavigator", "instance"}, {"com.obvedor.navigator.navigation.data.NavigationState", "instance"},
		{"com.obvedor.navigator.navigation.data.RouteData", "instance"}, {"com.obvedor.navigator.navigation.data.TrafficRouteData", "instance"},
		{"com.obvedor.navigator.navigation.voice.AudioPlayer", "instance"},
	};

	public static void prepare() throws Exception {
		StandIn.start();
		StandIn.reset();
		for (String[] s : SINGLETONS) {
			// A class or field in SINGLETONS that no longer exists throws here and fails every
			// test.
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			// Each listed static is set to null, so state from an earlier test in the same JVM is
			// not reused.
			f.set(null, null);
		}
		com.obvedor.map.MapTile.clearCache();
		Application app = RuntimeEnvironment.getApplication();
		// A fixed android_id gives every run the same device identity.
		Settings.System.putString(app.getContentResolver(), "android_id", "robolectric-device");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		// A SIM on a GSM network, in a cell that the stand-in's cell table knows (near Sandton).
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSimSerialNumber("8927000000000000001");
		phone.setNetworkOperator("65501");
		cell(1001, 3001);
	}

	/** The GSM cell the phone is in. */
	public static void cell(int lac, int cid) {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
	}

	/** A signal strength reading of the phone, as the network gives one now and then. */
	public static void signal() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
				SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
						Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-83).build())).build());
	}

	/** Loads the map settings from the stand-in, as the start-up does. */
	public static void mapSettings() {
		Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		com.obvedor.map.settings.SettingsManager.getInstance().init(activity, null, "mobilemaps", "YOUR_SERVICE_KEY", "YOUR_MAPSDK_APP_CODE");
		// Waits up to ten seconds for the settings to be ready and returns either way.
		await(() -> com.obvedor.map.settings.SettingsManager.getInstance().isReady(), 10000);
	}

	/** A GPS fix at this place, as the device's location service gives it. */
	public static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped on both the wall clock and the elapsed-realtime clock at the moment it is given.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Unzips the bundled data into the app's data folder, as the first start does. */
	public static void installData() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		com.obvedor.utils.FileUtils.unzip(app, "data.zip", app.getApplicationInfo().dataDir + "/", true);
	}

	/** The Activity class that the manifest's MAIN/LAUNCHER intent resolves to. */
	public static Class<? extends Activity> launcher() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The first match is taken; a manifest with no launcher Activity throws here.
		return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
	}

	/** Runs the main looper, letting time pass, until the condition holds; false after ms. */
	public static boolean await(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		// ms counts wall-clock time, not looper time.
		while (System.currentTimeMillis() < end) {
			// 20 ms of simulated time on the main looper, then 20 ms of real time for background
			// threads to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a timeout.
				return false;
			}
		}
		return false;
	}

	/** Draws a window's view into target/screens/name.png. */
	public static void screenshot(View root, String name) throws Exception {
		// A fixed 480 x 800 so every screenshot has the same size whatever the device
		// configuration.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The first TextView (buttons included) under the view whose text starts with the given one. */
	public static View find(View view, String text) {
		// A prefix match, depth first, the view itself before its children.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Lets the clock run that long, in steps of ten seconds, while the threads get to it. */
	public static void drive(int seconds) {
		// Rounded up to whole steps of ten seconds: 25 gives three steps, 30 seconds.
		for (int s = 0; s < seconds; s += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			// 150 ms of real time after each step for the threads to act on it.
			await(() -> false, 150);
		}
	}

	/** The texts of the visible TextViews (buttons included) under the view, in order. */
	public static String texts(View view) {
		StringBuilder b = new StringBuilder();
		collect(view, b);
		return b.toString().trim();
	}

	private static void collect(View view, StringBuilder b) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped; each text ends in a newline, which texts() trims at the end.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			b.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), b);
	}
}
