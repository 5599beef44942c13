package com.obvedor.gautrain;

import com.obvedor.config.ServerConfig;

// Background loop that, while the activity is alive, waits until the
// configured refresh interval (in seconds) has passed since the last
// advert request and then refreshes.
final class OptionsCountdownTask implements Runnable {

    final TimetableOptionsActivity activity;

    OptionsCountdownTask(TimetableOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.alive) {
            try {
                long localTime    = System.currentTimeMillis();
                // The interval is in seconds. For example, 60 seconds after a request at time T
                // gives a refresh time of T + 60000 ms.
                long refreshTime  = activity.lastAdvertRequestTime + ServerConfig.getInstance().getMarbilRefreshInterval() * 1000;

                long remaining = refreshTime - localTime;

                if (remaining <= 0) {
                    // sleep rejects a negative value, so the remaining time is clamped to 0.
                    remaining = 0;
                }

                Thread.sleep(remaining);

                // Check time past again
                localTime    = System.currentTimeMillis();
                refreshTime  = activity.lastAdvertRequestTime + ServerConfig.getInstance().getMarbilRefreshInterval() * 1000;

                remaining = refreshTime - localTime;

                if (remaining <= 0) {
                    // Refresh only while the activity is active
                    if (activity.active) {
                        activity.refreshUi();
                    }

                    // Blocks until the activity resumes, so a paused activity is not refreshed
                    // repeatedly.
                    activity.awaitResume();
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
