package com.obvedor.gautrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.obvedor.Host;
import com.obvedor.HostRunner;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.utils.HttpFetchTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIn;

@RunWith(HostRunner.class)
public class AlertTest {

	private static final String URL = "http://transit-mobile.example/MobileServer/AlertServlet?cmd=getAlerts";

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	/** Opens the tab and waits for the answer; the list it shows. */
	private String open() {
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
		ListView list = (ListView) alerts.findViewById(R.id.alert_list);
		assertTrue(Host.await(() -> list.getAdapter() != null, 10000));
		return Host.texts(list);
	}

	@Test
	public void listsTheServersAlertsAndHidesANullTitle() {
		assertEquals("Delays on the airport line\nTrains between Marlboro and OR Tambo run 10 minutes late.\n"
				+ "Lifts at Rosebank are out of order until Friday.", open());
	}

	@Test
	public void openedAgainSendsTheETagAndShowsTheStoredAlertsOn304() {
		String first = open();
		String etag = AppPreferences.getInstance().getEtagForAlert(RuntimeEnvironment.getApplication());
		StandIn.requests.clear();
		assertEquals(first, open());
		assertEquals(StandIn.requests.get(0), "transit-mobile.example/MobileServer/AlertServlet?cmd=getAlerts If-None-Match: " + etag);
		StandIn.alerts.add(new String[] {"Extra trains", "Extra trains run on Saturday."});
		assertTrue(open().endsWith("Extra trains\nExtra trains run on Saturday."));
	}

	@Test
	public void withoutAConnectionTheStoredAlertsOrTheErrorShow() {
		StandIn.down.add("transit-mobile.example");
		assertEquals("", open());
		assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppPreferences.getInstance().setAlertData(RuntimeEnvironment.getApplication(), "{\"Result\":{\"alerts\":[{\"title\":\"Stored\",\"details\":\"kept\"}]}}");
		assertEquals("Stored\nkept", open());
	}

	@Test
	public void cancellingTheProgressStopsTheFetch() {
		StandIn.delayMs = 1000;
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
		ShadowDialog.getLatestDialog().cancel();
		Host.await(() -> false, 2500);
		assertNull(((ListView) alerts.findViewById(R.id.alert_list)).getAdapter());
		assertNull(AppPreferences.getInstance().getAlertData(alerts));
	}

	/** The response that a fetch with this ETag delivers. */
	private ServerResponse fetch(String etag) {
		ServerResponse[] got = new ServerResponse[1];
		ResultListener listener = r -> got[0] = r;
		new HttpFetchTask(listener, RuntimeEnvironment.getApplication(), URL, "If-None-Match", etag, "etag_for_alert").start4();
		assertTrue(Host.await(() -> got[0] != null, 10000));
		return got[0];
	}

	@Test
	public void fetchStoresTheETagAndTellsNotModifiedAndErrorsApart() {
		ServerResponse ok = fetch(null);
		assertTrue(ok.isSuccessful());
		assertTrue(((String) ok.getBody()).contains("Delays on the airport line"));
		String etag = AppPreferences.getInstance().getEtagForAlert(RuntimeEnvironment.getApplication());
		ServerResponse same = fetch(etag);
		assertFalse(same.isSuccessful());
		assertEquals("Res code 304", same.getErrorMessage());
		StandIn.down.add("transit-mobile.example");
		assertEquals("No internet connection", fetch(etag).getErrorMessage());
	}
}
