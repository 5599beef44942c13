package com.obvedor.gautrain;

// Re-posts itself after the refresh delay and updates the next-train
// display of the activity.
final class TimetableRefreshTask implements Runnable {

    final TimetableActivity activity;

    TimetableRefreshTask(TimetableActivity activity) {
        this.activity = activity;
    }

    // Update components
    @Override
    public final void run() {
        // Reposting before the update keeps the refresh cycle going even if updateNextTrain
        // throws.
        activity.handler.postDelayed(this, activity.refreshDelayMs);
        activity.updateNextTrain();
    }
}
