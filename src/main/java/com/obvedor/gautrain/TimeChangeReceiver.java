package com.obvedor.gautrain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Listens for system time / timezone changes and reloads the selected
// day and timetable against the new clock reading.
final class TimeChangeReceiver extends BroadcastReceiver {

        final TimetableOptionsActivity activity;

        TimeChangeReceiver(TimetableOptionsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Other broadcast actions delivered to this receiver are ignored.
            if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {

                // getDayType gives the index into the day list for the new clock reading.
                activity.selectedDay = (Day) Day.loadDays(activity).get(TimetableOptionsActivity.getDayType());
                // The button must be updated on the UI thread because onReceive may be called on
                // another thread.
                activity.runOnUiThread(new DayLabelUpdater(this));

                // Reload the timetable for the current day

                activity.applySelection(activity.fromStation, activity.toStation, activity.selectedDay);
            }
        }
    }
