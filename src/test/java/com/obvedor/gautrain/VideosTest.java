/*
 * Checks that the videos screen lists its titles in order and that tapping one starts a view
 * intent for that video's address.
 */
package com.obvedor.gautrain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obvedor.Host;
import com.obvedor.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HostRunner.class)
public class VideosTest {

	@Test
	public void listsTheVideosInSequenceAndATapOpensItsUrl() throws Exception {
		Host.prepare();
		VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
		ListView list = videos.getListView();
		assertEquals("Welcome aboard\nBuying a card\nParking\nBuses to the station", Host.texts(list));
		// Row 2 is "Parking", the third title, so its video address is expected.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent view = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://transit-mobile.example/videos/parking.mp4", view.getDataString());
	}
}
