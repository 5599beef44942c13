/*
 * Robolectric tests for the timetable tab: the disclaimer, station and day pickers, the timetable
 * list and its next train, the location-based advert banner, the GPS prompt, GIF banner decoding
 * and the reload after a clock change. Each test opens the tab through open(), which first tears
 * down any tab still running, so the controller and options fields always hold the one live tab.
 * pick() drives a picker screen and hands its result back to the tab. AppPreferences and
 * TimetableCache are singletons read across tab instances, which is how the tests see state kept
 * from one open to the next.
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
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.obvedor.Host;
import com.obvedor.HostRunner;
import com.obvedor.utils.GifDecoder;

import java.net.URL;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIn;

@RunWith(HostRunner.class)
public class TimetableTest {

	/**
	 * Lifecycle of the tab that is open now; null until a test calls open().
	 */
	private ActivityController<TimetableOptionsActivity> controller;
	private TimetableOptionsActivity options;

	/**
	 * The host setup and its data are installed before every test, so each test starts from the
	 * same stations, timetables and adverts.
	 */
	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.installData();
	}

	/**
	 * The isDestroyed check lets a test destroy the tab itself, as the station test does, without
	 * it being destroyed a second time here.
	 */
	@After
	public void tearDown() {
		// ends the tab's countdown thread
		if (controller != null && !controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	/** The tab as the host starts it, with the main screen as its parent; the disclaimer accepted or not. */
	private void open(boolean accepted) {
		// Only one tab may run at a time, so any tab opened earlier in the same test is closed
		// first.
		tearDown();
		Activity main = Robolectric.buildActivity(GautrainMainActivity.class).setup().get();
		if (accepted)
			AppPreferences.getInstance().setAcceptedDisclaimer(main, 1);
		// Only create runs here, so the parent can be set on the shadow before start, postCreate
		// and resume run.
		controller = Robolectric.buildActivity(TimetableOptionsActivity.class).create();
		options = controller.get();
		shadowOf(options).setParent(main);
		controller.start().postCreate(null).resume().visible();
	}

	/**
	 * Taps the tab's button, runs the picker it starts with that same intent, taps the list row at
	 * the position, and delivers the picker's result back to the tab as the system would.
	 */
	private void pick(Class<? extends Activity> picker, int button, int position) {
		options.findViewById(button).performClick();
		Intent request = shadowOf(options).getNextStartedActivityForResult().intent;
		// startActivityForResult is also logged as a plain start; taking it off here leaves later
		// getNextStartedActivity checks only the intents the test cares about.
		shadowOf(options).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(picker, request).setup().get();
		ListView view = ((android.app.ListActivity) list).getListView();
		// The position doubles as the row id passed to the click.
		view.performItemClick(view.getChildAt(position), position, position);
		shadowOf(options).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void theDisclaimerShowsUntilAcceptedAndCancellingFinishes() throws Exception {
		open(false);
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Disclaimer", shadowOf(disclaimer).getTitle().toString());
		disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click runs on the main looper, so it is drained before the preference is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, AppPreferences.getInstance().getAcceptedDisclaimer(options));
		// Clears the dialogs recorded so far, so the next check sees only what the second open
		// shows.
		ShadowAlertDialog.reset();
		open(true);
		// A dialog other than the disclaimer, such as the GPS prompt, may still show; only the
		// disclaimer must be absent.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !"Disclaimer".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

		// open(false) leaves the preference as it finds it, so it is reset here to a value that is
		// not 1 before opening again.
		AppPreferences.getInstance().setAcceptedDisclaimer(options, -1);
		open(false);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(options.isFinishing());
	}

	@Test
	public void stationsAndDayAreChosenShownAndKept() throws Exception {
		open(true);
		// Rows 2, 6 and 1 of the pickers are Sandton, Pretoria and Saturday, as the text checked
		// below shows.
		pick(SelectStationActivity.class, R.id.options_from, 2);
		pick(SelectStationActivity.class, R.id.options_to, 6);
		pick(SelectDayActivity.class, R.id.options_day, 1);
		// The collected texts of the whole screen are cut at the show button, so only the three
		// labels are compared.
		assertEquals("From: Sandton\nTo: Pretoria\nDay: Saturday", Host.texts(options.findViewById(R.id.options_from).getRootView()).replaceAll("\nView timetable[\\s\\S]*", ""));
		// Picking the pair already loads its timetable into the cache.
		assertEquals("Sandton to Pretoria: direct train", TimetableCache.getInstance().getResult().getString("instructions"));
		controller.pause().stop().destroy();
		// A new tab instance still shows the chosen stations, so the choice outlives the activity.
		open(true);
		assertEquals("From: Sandton", ((android.widget.Button) options.findViewById(R.id.options_from)).getText().toString());
		assertEquals("To: Pretoria", ((android.widget.Button) options.findViewById(R.id.options_to)).getText().toString());
	}

	@Test
	public void theTimetableScreenListsTheTrainsAndTheNextOne() throws Exception {
		open(true);
		options.findViewById(R.id.options_show).performClick();
		Intent show = shadowOf(options).getNextStartedActivity();
		// The timetable screen is built from the intent the show button started, so it gets the
		// tab's chosen stations and day.
		TimetableActivity timetable = Robolectric.buildActivity(TimetableActivity.class, show).setup().get();
		assertTrue(Host.await(() -> timetable.getListAdapter() != null && timetable.getListAdapter().getCount() > 0, 10000));
		// A condition that never holds, so this only waits out 1.5 s for the list and title to
		// settle.
		Host.await(() -> false, 1500);
		assertEquals("Park to OR Tambo: change trains at Marlboro", ((android.widget.TextView) timetable.findViewById(R.id.timetable_title)).getText().toString());
		org.json.JSONObject first = TimetableCache.getInstance().getResult().getJSONArray("entries").getJSONObject(0);
		// Row 0 of the adapter is built from entry 0 of the cached result, field by field.
		assertEquals(first.getString("fromTime"), ((TimetableRow) timetable.getListAdapter().getItem(0)).getFromTime());
		assertEquals(first.getString("transferArriveTime"), ((TimetableRow) timetable.getListAdapter().getItem(0)).getTransferArriveTime());
		String next = ((android.widget.TextView) timetable.findViewById(R.id.timetable_next_train)).getText().toString();
		// The text depends on the test clock's time of day, so either form passes.
		assertTrue(next, next.startsWith("Next train at ") || next.equals("No more trains today"));
	}

	@Test
	public void theNextTrainIsTheFirstNotGoneAtTheEdgesOfTheDay() throws Exception {
		JSONArray entries = new JSONArray("[{\"fromTime\":\"05:30\"},{\"fromTime\":\"05:42\"},{\"fromTime\":\"20:30\"}]");
		// The second argument is minutes since midnight. Minute 330 is 05:30 itself and still
		// gives entry 0, so a train leaving this minute counts as not gone; 331 gives 1, 1230
		// (20:30) gives 2, and 1231 is past the last train, giving -1.
		assertEquals(0, TimetableActivity.findNextTrain(entries, 0));
		assertEquals(0, TimetableActivity.findNextTrain(entries, 5 * 60 + 30));
		assertEquals(1, TimetableActivity.findNextTrain(entries, 5 * 60 + 31));
		assertEquals(2, TimetableActivity.findNextTrain(entries, 20 * 60 + 30));
		assertEquals(-1, TimetableActivity.findNextTrain(entries, 20 * 60 + 31));
	}

	@Test
	public void aPairWithNoTimetableWarnsInsteadOfShowingTheLastOne() throws Exception {
		open(true);
		assertNotNull(TimetableCache.getInstance().getResult());
		// Row 0 as the destination is a pair without a timetable; the cache drops the old result
		// rather than keep it.
		pick(SelectStationActivity.class, R.id.options_to, 0);
		assertNull(TimetableCache.getInstance().getResult());
		assertEquals("Temporary server error. Please try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theLocationGivesTheAdvertOfThePlaceAndATapOpensItsLink() throws Exception {
		open(true);
		// the cell near Sandton answers first
		Host.signal();
		// The banner is shown once the cell lookup and the advert request have both answered.
		assertTrue(Host.await(() -> options.advertView.getDrawable() != null, 10000));
		// The cell lookup carries the phone's location area code; the advert request then carries
		// the latitude that lookup returned.
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.startsWith("cellid.example/GetCellIDLocation.ashx?") && r.contains("lac=1001")));
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.startsWith("service.marbil.co.za/services/adrequest.ashx?") && r.contains("lat=-26.1076")));
		options.advertView.performClick();
		assertEquals("http://service.marbil.co.za/click.ashx?ad=sandton&from=banner", shadowOf(options).getNextStartedActivity().getDataString());
		// then the GPS fix near the airport
		StandIn.requests.clear();
		Host.fix(-26.1330, 28.2320);
		assertTrue(Host.await(() -> StandIn.requests.stream().anyMatch(r -> r.startsWith("service.marbil.co.za/banners/airport.gif")), 10000));
		// After the GPS fix, no location request is left waiting.
		assertFalse(options.locationPending);
	}

	@Test
	public void anUnknownCellAsksForTheGeneralAdvertWhoseLinkIsEmpty() throws Exception {
		// Set before open so the tab reads this cell when it starts.
		Host.cell(9999, 1);
		open(true);
		Host.signal();
		assertTrue(Host.await(() -> StandIn.requests.stream().anyMatch(r -> r.startsWith("service.marbil.co.za/banners/ride.gif")), 10000));
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.startsWith("cellid.example/") && r.contains("lac=9999")));
		// With no position for the cell, the advert request is sent with zero coordinates.
		assertTrue(StandIn.requests.stream().anyMatch(r -> r.contains("lat=0.0") && r.contains("lon=0.0")));
		Host.await(() -> false, 1000);
		// Drops any start left over from loading, so the next check sees only what the tap starts.
		shadowOf(options).getNextStartedActivity();
		options.advertView.performClick();
		// The general advert's link is empty, so the tap starts nothing.
		assertNull(shadowOf(options).getNextStartedActivity());

		// so does a phone that gives no cell location
		StandIn.requests.clear();
		// The telephony shadow is set before the next open so that tab reads no cell location.
		shadowOf((android.telephony.TelephonyManager) options.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(null);
		open(true);
		Host.signal();
		assertTrue(Host.await(() -> StandIn.requests.stream().anyMatch(r -> r.startsWith("service.marbil.co.za/banners/ride.gif")), 10000));
	}

	@Test
	public void withGpsOffTheUserIsAskedToTurnItOn() throws Exception {
		// Turned off before open, so the tab asks about GPS at start.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open(true);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS is currently turned off. Do you want to enable it?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the location settings, started for a result.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(options).getNextStartedActivityForResult().intent.getAction());

		// The preference is set to false before the second open; with the GPS prompt declined, the
		// general banner is still fetched.
		AppPreferences.getInstance().setActive(false);
		open(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.await(() -> StandIn.requests.stream().anyMatch(r -> r.startsWith("service.marbil.co.za/banners/ride.gif")), 10000));
	}

	@Test
	public void gifBannersDecodeIntoTheirFramesDelaysAndLoops() throws Exception {
		GifDecoder gif = new GifDecoder();
		// read returns 0 when the stream decodes whole.
		assertEquals(0, gif.read(new URL("http://service.marbil.co.za/banners/sandton.gif").openStream()));
		assertEquals(2, gif.getFrameCount());
		assertEquals(0, gif.getLoopCount());
		// Frame 1 carries a delay of 500 and a loop count of 0.
		assertEquals(500, gif.getDelay(1));
		// the band of the second colour moves 40 pixels from frame to frame
		assertEquals(0xFFFFC107, gif.getFrame(0).getPixel(5, 5));
		assertEquals(0xFF0D47A1, gif.getFrame(0).getPixel(45, 49));
		assertEquals(0xFF0D47A1, gif.getFrame(1).getPixel(5, 5));
		assertEquals(0xFFFFC107, gif.getFrame(1).getPixel(319, 0));
		// A stream holding only the six header bytes makes read return 1.
		assertEquals(1, new GifDecoder().read(new java.io.ByteArrayInputStream("GIF89a".getBytes())));
	}

	@Test
	public void aChangeOfTheClockReloadsTheTimetable() throws Exception {
		open(true);
		// These arguments load no timetable, leaving the cache's result null.
		TimetableCache.getInstance().loadTimetable(options, 1, 1, 1);
		assertNull(TimetableCache.getInstance().getResult());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		// The broadcast is handled on the main looper, which reloads the timetable and restores a
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(TimetableCache.getInstance().getResult());
	}
}
