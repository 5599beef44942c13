/*
 * Drives AlertActivity against the StandIn server and checks the list of alerts it shows. Each
 * test builds a fresh activity and reads the list once its adapter is set. The StandIn fields
 * requests, alerts, down and delayMs are changed between opens so that the server answers, fails
 * or stalls. AppPreferences holds the ETag and the alert data that carry over from one open to the
 * next.
 */
package com.obvedor.gautrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.obvedor.Host;
import com.obvedor.HostRunner;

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

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	/** Opens the tab and waits for the answer; the list it shows. */
	private String open() {
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
		ListView list = (ListView) alerts.findViewById(R.id.alert_list);
		// No adapter means no answer has been shown yet, so the assert fails the test if none
		// comes within ten seconds.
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
		// Only the first request after clearing is checked. The second open must send the ETag the
		// first one stored, as If-None-Match, and the identical list shows that the stored alerts
		// were reused.
		assertEquals(StandIn.requests.get(0), "transit-mobile.example/MobileServer/AlertServlet?cmd=getAlerts If-None-Match: " + etag);
		StandIn.alerts.add(new String[] {"Extra trains", "Extra trains run on Saturday."});
		assertTrue(open().endsWith("Extra trains\nExtra trains run on Saturday."));
	}

	@Test
	public void withoutAConnectionTheStoredAlertsOrTheErrorShow() {
		StandIn.down.add("transit-mobile.example");
		assertEquals("", open());
		assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The host is still down here, so the stored JSON alone decides what the next open lists.
		AppPreferences.getInstance().setAlertData(RuntimeEnvironment.getApplication(), "{\"Result\":{\"alerts\":[{\"title\":\"Stored\",\"details\":\"kept\"}]}}");
		assertEquals("Stored\nkept", open());
	}

	@Test
	public void cancellingTheProgressStopsTheFetch() {
		// The one-second delay keeps the request pending while the progress dialog is cancelled,
		// and the 2500 ms wait outlasts it before anything is checked.
		StandIn.delayMs = 1000;
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
		ShadowDialog.getLatestDialog().cancel();
		Host.await(() -> false, 2500);
		assertNull(((ListView) alerts.findViewById(R.id.alert_list)).getAdapter());
		assertNull(AppPreferences.getInstance().getAlertData(alerts));
	}
}
