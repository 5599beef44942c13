package com.obvedor.gautrain;

// Re-posts itself on the banner handler after bannerDelayMs and
// refreshes the banner of the activity.
final class OptionsRefreshTask implements Runnable {

    final TimetableOptionsActivity activity;

    OptionsRefreshTask(TimetableOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Reposting before the refresh keeps the banner cycle going even if refreshBanner throws.
        activity.bannerHandler.postDelayed(this, activity.bannerDelayMs);
        activity.refreshBanner();
    }
}
