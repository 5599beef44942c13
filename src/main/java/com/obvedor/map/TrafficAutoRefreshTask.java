/*
 * Counts down the traffic layout's refresh timer in a loop. Once a second, while trafficOn is set,
 * it takes 1000 ms off timeLeft and updates the countdown, and it stops once running turns false.
 */
package com.obvedor.map;

final class TrafficAutoRefreshTask implements Runnable {

    final AGMapTrafficLayout layout;

    TrafficAutoRefreshTask(AGMapTrafficLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        try {
            while (layout.running) {
                Thread.sleep(1000);
                if (layout.trafficOn) {
                    layout.timeLeft -= 1000;
                    layout.updateCountdown();
                }
            }
        } catch (Exception e) {

        }
    }
}
