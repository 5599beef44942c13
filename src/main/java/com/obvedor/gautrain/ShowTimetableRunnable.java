/*
 * Hands the timetable result check to the UI thread through CheckResultRunnable, which reads the
 * activity back from this object.
 */
package com.obvedor.gautrain;

final class ShowTimetableRunnable implements Runnable {

	ShowTimetableRunnable(TimetableOptionsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
            activity.runOnUiThread(new CheckResultRunnable(this));
		} catch (Exception e) {
		}
	}

	final TimetableOptionsActivity activity;
}
