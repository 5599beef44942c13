/*
 * Runs one update of the next-train display. When both the departure and arrival countdowns are
 * used up, it first reloads the timetable; it then writes the given text into the next-train view.
 */
package com.obvedor.gautrain;

import android.widget.TextView;

// Reloads the timetable once both remaining times have run out, then
// shows the next-train text in its TextView.
final class NextTrainUpdater implements Runnable {

    final TimetableActivity activity;

    private final long   departRemaining;
    private final long   arriveRemaining;
    private final String nextTrainText;

    NextTrainUpdater(TimetableActivity activity, long departRemaining, long arriveRemaining, String nextTrainText) {
        this.activity         = activity;
        this.departRemaining  = departRemaining;
        this.arriveRemaining  = arriveRemaining;
        this.nextTrainText    = nextTrainText;
    }

    @Override
    public final void run() {
        try {
            // Both values must be zero or negative; for example, a depart value of -5 with an
            // arrive value of 120 still skips the reload.
            if (departRemaining <= 0L && arriveRemaining <= 0L) {
                activity.loadTimetable();
            }

            TextView nextTrain = (TextView) activity.findViewById(R.id.timetable_next_train);
            nextTrain.setText(nextTrainText);
        } catch (Exception e) {
        }
    }
}
