package com.obvedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvedor.map.GeoPoint;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start command (see README): runs the app from its launcher as the Android host would, prints
 * what each screen shows and leaves a PNG of each in target/screens/. -Dactivity=<class> starts
 * that Activity of the manifest instead of the main screen, once the start-up is done;
 * -Dtab=<n> opens that tab of the main screen;
 * -Dclick=<id>,<id>... then taps those views (by resource id name, else by the start of their text) in turn, showing each screen or dialog
 * they open, or the same screen again. For the navigator: -Ddestination=<lat>,<lon>[,<name>] goes in
 * the Activity's Intent; -Dgps=<lat>,<lon>;<lat>,<lon>... are the GPS fixes, the first before the
 * taps and each other half a minute after the one before, with the screen shown after each;
 * -Ddrive=<seconds> then lets the clock run that long and shows the screen again.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.prepare();
		String name = System.getProperty("activity", "");
		Activity splash = Robolectric.buildActivity(Host.launcher()).setup().get();
		show(splash, "splash");
		// The splash must start its next Activity within 30 seconds.
		assertTrue("the splash never opened the main screen", Host.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
		// get, unlike peek, takes the Intent off the queue.
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (!name.isEmpty()) {
			Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
			Intent intent = new Intent(splash, type);
			String[] to = System.getProperty("destination", "").split(",");
			if (to.length > 1)
				intent.putExtra("destination", new GeoPoint(Double.parseDouble(to[1]), Double.parseDouble(to[0]))).putExtra("name", to.length > 2 ? to[2] : null);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// An empty property splits into one empty string, so fixes[0] is empty when no GPS
			// fixes are given.
			String[] fixes = System.getProperty("gps", "").split(";");
			if (fixes[0].length() > 0) {
				fix(fixes[0]);
				// Waits up to 15 seconds for any progress dialog in front to go.
				Host.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 15000);
			}
			Activity current = click(show(activity, type.getSimpleName()));
			for (int i = 1; i < fixes.length; i++) {
				// Half a minute of simulated time between one fix and the next.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
				fix(fixes[i]);
				show(current, type.getSimpleName() + "-gps" + i);
			}
			// With no -Ddrive the clock does not run and no extra screen is shown.
			Host.drive(Integer.getInteger("drive", 0));
			if (Integer.getInteger("drive", 0) > 0)
				show(current, type.getSimpleName() + "-drive");
			return;
		}
		// The main screen is built from the very Intent the splash started.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		if (main instanceof TabActivity) {
			TabHost tabs = ((TabActivity) main).getTabHost();
			tabs.setCurrentTab(Integer.parseInt(System.getProperty("tab", "0")));
			// The host draws each tab's indicator and starts the current tab's Activity, with the
			// main screen as its parent: Robolectric's TabHost only records the tabs.
			for (String tag : new String[] {"timetable", "stations", "fare_calculator", "Alert"}) {
				ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs).getSpecByTag(tag));
				TextView indicator = new TextView(main);
				indicator.setText(spec.getIndicatorLabel());
				indicator.setCompoundDrawablesWithIntrinsicBounds(null, spec.getIndicatorIcon(), null, null);
				indicator.setGravity(Gravity.CENTER);
				tabs.getTabWidget().addView(indicator);
			}
			show(main, "main");
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
			Class<? extends Activity> tab = Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class);
			// Only created at first, so the parent is set before start and resume.
			ActivityController<? extends Activity> child = Robolectric.buildActivity(tab, content).create();
			shadowOf(child.get()).setParent(main);
			// the phone's next signal reading, which starts a pending cell lookup
			Host.signal();
			click(show(child.start().postCreate(null).resume().visible().get(), tab.getSimpleName()));
		} else {
			click(show(main, "main"));
		}
	}

	private static void fix(String at) {
		String[] ll = at.split(",");
		Host.fix(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
	}

	private static Activity click(Activity current) throws Exception {
		for (String id : System.getProperty("click", "").split(",")) {
			// Empty entries are skipped, so without -Dclick there are no taps.
			if (id.isEmpty())
				continue;
			Dialog before = ShadowDialog.getLatestDialog();
			// a dialog in front takes the tap: android:id/button1 is its positive button
			int viewId = current.getResources().getIdentifier(id, "id", id.contains(":") ? null : current.getPackageName());
			View root = before != null && before.isShowing() ? before.getWindow().getDecorView() : current.getWindow().getDecorView();
			// a view of the resource id, else one that shows the text
			(viewId != 0 ? root.findViewById(viewId) : Host.find(root, id)).performClick();
			// An effectively final copy for the lambda.
			Activity screen = current;
			// Up to 5 seconds for a new Activity or a new dialog.
			Host.await(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != before, 5000);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				current = show(Robolectric.buildActivity(type, next).setup().get(), type.getSimpleName());
			} else if (ShadowDialog.getLatestDialog() != before) {
				dialog(current);
			} else {
				// The screen is named by the id without its package: android:id/button1 gives
				// -button1.
				show(current, current.getClass().getSimpleName() + "-" + id.replaceAll(".*/", ""));
			}
		}
		return current;
	}

	/** Prints and draws the dialog in front of the activity, if one shows. */
	private static void dialog(Activity activity) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog\n" + Host.texts(dialog.getWindow().getDecorView()));
			Host.screenshot(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
		}
	}

	private static Activity show(Activity activity, String name) throws Exception {
		// A second of looper and thread time before the screen is read.
		Host.await(() -> false, 1000);
		System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
		System.out.println(Host.texts(activity.getWindow().getDecorView()));
		Host.screenshot(activity.getWindow().getDecorView(), name);
		dialog(activity);
		return activity;
	}
}
