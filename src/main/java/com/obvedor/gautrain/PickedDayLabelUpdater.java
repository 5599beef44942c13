/*
 * Shows the chosen day on the day button as Day: followed by its name, then refreshes the other
 * labels; selectedDay must be set before this runs.
 */
package com.obvedor.gautrain;

final class PickedDayLabelUpdater implements Runnable {

	PickedDayLabelUpdater(TimetableOptionsActivity activity) {
		this.activity = activity;

	}

	public final void run() {
		activity.dayButton.setText((new StringBuilder("Day: ")).append(
				activity.selectedDay.getName()).toString());
		activity.updateLabels();
	}

	final TimetableOptionsActivity activity;
}
