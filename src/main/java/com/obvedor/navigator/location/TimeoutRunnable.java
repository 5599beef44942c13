/*
 * Runs once after the tracker's timeout delay. Only when no fix has cleared active does it call
 * onTimeout and then stop the tracker's updates.
 */
package com.obvedor.navigator.location;

final class TimeoutRunnable implements Runnable {
    final LocationTracker tracker;

    TimeoutRunnable(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        if (this.tracker.active) {
            if (this.tracker.callback != null) {
                this.tracker.callback.onTimeout();
            }
            this.tracker.stop();
        }
    }
}
