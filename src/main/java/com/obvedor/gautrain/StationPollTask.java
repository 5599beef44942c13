package com.obvedor.gautrain;

import com.obvedor.config.ServerConfig;

// Background loop that asks StationsActivity to poll for bus positions
// while it is active, sleeping the configured interval (in seconds)
// between polls.
final class StationPollTask implements Runnable {

    final StationsActivity activity;

    StationPollTask(StationsActivity activity) {
        this.activity = activity;
    }

    // Loop while the activity is alive and sleep between polls
    @Override
    public final void run() {
        try {
            while (activity.active) {
                activity.pollBusPositions();
                // The configured interval is in seconds; it is multiplied by 1000 because sleep
                // takes milliseconds.
                Thread.sleep(ServerConfig.getInstance().getBusUpdateInterval() * 1000);
            }
        } catch (Exception e) {
        }
    }
}
