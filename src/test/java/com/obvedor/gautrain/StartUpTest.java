/*
 * Runs the launcher's splash screen against StandIn and follows each start-up path: the first
 * install, a newer data version that is accepted, refused or fails, servers that are down or
 * refusing, unreadable data and stored settings. Each test or loop pass begins with Host.prepare
 * and sets StandIn fields to shape the answers. It then starts the splash and either answers its
 * dialogs with answer or waits with mainOpens for the hand-over to GautrainMainActivity. The last
 * test builds the main screen directly.
 */
package com.obvedor.gautrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvedor.Host;
import com.obvedor.HostRunner;
import com.obvedor.config.ServerConfig;
import com.obvedor.map.settings.SettingsManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIn;

@RunWith(HostRunner.class)
public class StartUpTest {

	private Activity splash;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	private void start() throws Exception {
		// The result goes into the field, so mainOpens and the asserts check the splash from the
		// latest start.
		splash = Robolectric.buildActivity(Host.launcher()).setup().get();
	}

	private boolean mainOpens() {
		// The started Intent and isFinishing must both hold within 15 seconds;
		// getNextStartedActivity then pops that Intent, so a later call sees only a newer start.
		return Host.await(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing(), 15000)
				&& shadowOf(splash).getNextStartedActivity().getComponent().getClassName().equals(GautrainMainActivity.class.getName());
	}

	/** Waits for a dialog with this message and presses its button. */
	private void answer(String message, int button) {
		assertTrue(message, Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 15000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper lets whatever the button's listener posted run before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartLoadsDataAndSettingsThenOpensTheMainScreen() throws Exception {
		start();
		assertEquals(" v1.0", ((TextView) splash.findViewById(R.id.version_txt)).getText().toString());
		assertTrue(mainOpens());
		assertTrue(splash.isFinishing());
		// After the first start the data files exist under the app's data directory, as
		// stations.json shows.
		assertTrue(new File(splash.getApplicationInfo().dataDir, "data/stations.json").exists());
		assertEquals("Park to OR Tambo: change trains at Marlboro", TimetableCache.getInstance().getResult().getString("instructions"));
		assertTrue(SettingsManager.getInstance().isReady());
		assertEquals(30, ServerConfig.getInstance().getBusUpdateInterval());
		assertTrue(StandIn.requests.contains("transit-mobile.example/MobileServer/TimetableServlet?cmd=getDataVersion"));
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.startsWith("geolytics.geo.example/GeolyticServer/GeolyticServlet?")));
	}

	@Test
	public void newerDataIsDownloadedWhenTheUserAgrees() throws Exception {
		// Server version 3 is above the version the app holds, which is still 2 when the update is
		// refused, so the update question appears.
		StandIn.dataVersion = 3;
		start();
		answer("Time table has been changed. Do you want to update?", DialogInterface.BUTTON_POSITIVE);
		assertTrue(mainOpens());
		assertEquals(3, AppPreferences.getInstance().getDataVersion(splash));
		assertTrue(StandIn.requests.contains("transit-mobile.example/MobileServer/data/data_3.zip"));
		assertTrue(new File(splash.getApplicationInfo().dataDir, "data/days.json").exists());
	}

	@Test
	public void refusedOrFailedUpdateGoesOnWithTheBundledData() throws Exception {
		StandIn.dataVersion = 3;
		start();
		answer("Time table has been changed. Do you want to update?", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(mainOpens());
		assertEquals(2, AppPreferences.getInstance().getDataVersion(splash));

		Host.prepare();
		StandIn.dataVersion = 3;
		// In the second case only the data download path is down, so the version check still
		// reaches the server and the zip fetch fails.
		StandIn.down.add("transit-mobile.example/MobileServer/data/");
		start();
		answer("Time table has been changed. Do you want to update?", DialogInterface.BUTTON_POSITIVE);
		answer("Update failed.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(mainOpens());
		assertEquals(2, AppPreferences.getInstance().getDataVersion(splash));
		assertNotNull(TimetableCache.getInstance().getResult());
	}

	@Test
	public void noConnectionToTheTimetableServerWarnsAndGoesOn() throws Exception {
		StandIn.down.add("transit-mobile.example");
		start();
		answer("There is no active connection and the map and location will not work.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(mainOpens());

		Host.prepare();
		// When only the timetable servlet refuses, no warning dialog is answered, and mainOpens
		// alone must pass.
		StandIn.refused.add("transit-mobile.example/MobileServer/TimetableServlet");
		start();
		assertTrue(mainOpens());
	}

	@Test
	public void metaServiceDownOrRefusingEndsTheApp() throws Exception {
		for (boolean down : new boolean[] {true, false}) {
			Host.prepare();
			(down ? StandIn.down : StandIn.refused).add("config.example/AppMetaDataServer/");
			start();
			answer("Initilization failed. Please try again later", DialogInterface.BUTTON_POSITIVE);
			assertTrue(splash.isFinishing());
			// The 2500 ms wait gives a late start time to appear before the assert that none did.
			Host.await(() -> false, 2500);
			assertNull(shadowOf(splash).getNextStartedActivity());
		}
	}

	@Test
	public void unreadableDataEndsTheApp() throws Exception {
		Host.installData();
		new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "data/stations.json").delete();
		// Marking the files as copied after stations.json is deleted makes this start read the
		// incomplete data instead of copying it again.
		AppPreferences.getInstance().setFileCopied(true, RuntimeEnvironment.getApplication());
		start();
		answer("Timetables could not read. Please try later.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		// the next start copies the data again and reads the stations it now finds
		start();
		assertTrue(mainOpens());
	}

	@Test
	public void storedSettingsAreUsedOnlyWhileUnderThreeDaysOld() throws Exception {
		for (int days : new int[] {1, 4}) {
			Host.prepare();
			RuntimeEnvironment.getApplication().getSharedPreferences("GAUTRAIN_PREF", Context.MODE_PRIVATE).edit()
					.putString("COMMON_SETTINGS_URL", "http://config.example/settings/gautrain.json")
					.putString("COMMON_SETTINGS", "{\"BusUpdateInterval\":99}")
					.putString("LAST_UPDATE", String.valueOf(System.currentTimeMillis() - days * 86400000L)).commit();
			StandIn.refused.add("config.example/settings/");
			start();
			assertTrue(mainOpens());
			assertEquals(days == 1 ? 99 : 30, ServerConfig.getInstance().getBusUpdateInterval());
			// With a settings URL already stored, neither age sends a request to the metadata
			// server.
			assertFalse(StandIn.requests.stream().anyMatch(r -> r.startsWith("config.example/AppMetaDataServer/")));
		}
	}

	@Test
	public void mainScreenHasFourTabsAndTheBusTrackerToast() throws Exception {
		Activity main = Robolectric.buildActivity(GautrainMainActivity.class, new Intent()).setup().get();
		TabHost tabs = ((GautrainMainActivity) main).getTabHost();
		// Each tag's content Intent names the Activity for that tab; Robolectric's TabHost records
		// these without starting them.
		assertEquals(TimetableOptionsActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("timetable")).getContentAsIntent().getComponent().getClassName());
		assertEquals(StationsActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("stations")).getContentAsIntent().getComponent().getClassName());
		assertEquals(FareCalculatorActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("fare_calculator")).getContentAsIntent().getComponent().getClassName());
		assertEquals(AlertActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("Alert")).getContentAsIntent().getComponent().getClassName());
		// Tab 1 is the one tagged stations, and selecting it shows the bus tracker toast.
		tabs.setCurrentTab(1);
		assertEquals("Tap a station, bus stop or bus for more information", ShadowToast.getTextOfLatestToast());
	}
}
