package com.obvedor.gautrain;

// Updates the day label of the activity on the UI thread.
final class DayLabelUpdater implements Runnable {

    final TimeChangeReceiver receiver;

    DayLabelUpdater(TimeChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // selectedDay is read when this runs, not when it was posted.
        receiver.activity.dayButton.setText("Day: " + receiver.activity.selectedDay.getName());
    }
}
