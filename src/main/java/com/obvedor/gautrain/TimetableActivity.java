package com.obvedor.gautrain;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chosen timetable: departure, transfer and arrival times, with the next train highlighted and
 * the time left to it, refreshed while the screen is open.
 */
public class TimetableActivity extends ListActivity {
	JSONObject timetable;
	Handler handler = new Handler();
	/**
	 * 30 s between next-train updates.
	 */
	long refreshDelayMs = 30000;
	int nextTrainIndex = -1;
	private final TimetableRefreshTask refreshTask = new TimetableRefreshTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable);
		loadTimetable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed so that no refresh runs after the activity is destroyed.
		handler.removeCallbacks(refreshTask);
	}

	void loadTimetable() {
		new Thread(new TimetableLoadTask(this)).start();
	}

	/** Updates the next train now and then every refreshDelayMs; a reload starts it over. */
	void scheduleRefresh() {
		// Removing the pending run first keeps a single chain of refreshes after a reload.
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
	}

	/** The first train that has not left yet at the given minute of the day, or -1 after the last. */
	static int findNextTrain(JSONArray entries, int minuteOfDay) throws JSONException {
		// Entries must be in departure order. A train leaving in the current minute still counts
		// as next.
		for (int i = 0; i < entries.length(); i++)
			if (minutes(entries.getJSONObject(i).getString("fromTime")) >= minuteOfDay)
				return i;
		return -1;
	}

	/** "HH:mm" as minutes of the day. */
	private static int minutes(String time) {
		// Needs two-digit hours and minutes: "07:45" gives 7*60+45 = 465.
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	void updateNextTrain() {
		try {
			Calendar now = Calendar.getInstance();
			int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			// The part of the current minute already gone. At 08:10:15.500 it is 15500 ms, with
			// minute 490.
			long elapsedMs = (now.get(Calendar.SECOND) * 1000L) + now.get(Calendar.MILLISECOND);
			JSONArray entries = timetable.getJSONArray("entries");
			// With no entries, the lookup below throws, and nothing is shown.
			nextTrainIndex = findNextTrain(entries, minute);
			// With no train left the times of the last one are used, so both have run out.
			JSONObject train = entries.getJSONObject(nextTrainIndex < 0 ? entries.length() - 1 : nextTrainIndex);
			// A departure at 08:12, seen at 08:10:15.500: 2*60000 - 15500 = 104500 ms.
			long departRemaining = (minutes(train.getString("fromTime")) - minute) * 60000L - elapsedMs;
			String arrive = train.optString("toTime", "");
			// Without a toTime, the arrival countdown equals the departure countdown.
			long arriveRemaining = arrive.length() == 0 ? departRemaining : (minutes(arrive) - minute) * 60000L - elapsedMs;
			String text = nextTrainIndex < 0 ? "No more trains today"
					: "Next train at " + train.getString("fromTime") + ", in " + Math.max(0, (departRemaining + 59999) / 60000) + " min";
			// This may run off the UI thread, so the view change is posted.
			runOnUiThread(new NextTrainUpdater(this, departRemaining, arriveRemaining, text));
		} catch (Exception e) {
		}
	}
}
