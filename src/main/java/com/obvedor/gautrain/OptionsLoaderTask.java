package com.obvedor.gautrain;

import com.obvedor.location.GpsLocator;

// Creates the activity's GpsLocator and, unless a location request is
// pending, starts it and waits for a location.
final class OptionsLoaderTask implements Runnable {

    final TimetableOptionsActivity activity;

    OptionsLoaderTask(TimetableOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A new locator is created on every run, even when it is not started.
        activity.locationProvider = new GpsLocator(activity, activity);

        // If a location request is already pending, the locator is created but not started.
        if (!activity.locationPending) {
            activity.locationProvider.start();

            activity.waitForLocation();
        }
    }
}
