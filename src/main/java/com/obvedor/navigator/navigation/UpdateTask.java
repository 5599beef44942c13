/*
 * While running and not paused, sleeps one second per pass, takes 1000 off timeUntilUpdate and
 * refreshes the countdown text. When remaining distance drops below 100, it reports arrival,
 * interrupts the poll thread and finishes the route. cleanUp runs after the loop ends or an
 * exception is caught.
 */
package com.obvedor.navigator.navigation;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.navigator.navigation.data.NavigationState;

final class UpdateTask implements Runnable {
	final SimulationActivity owner;
	
	UpdateTask(SimulationActivity owner) {
		this.owner = owner;
	}
	
	public final void run() {
		try {
			while (this.owner.running) {
				if (!owner.mapView.isPaused()) {
					// Stop once closer than 100 to the destination
					if (NavigationState.getInstance().getRemainingDistance() < 100) {
						this.owner.onDestinationReached();

						owner.pollThread.interrupt();

						owner.finishRoute();

						break;

					} else {
						Thread.sleep(1000);

						owner.timeUntilUpdate -= 1000;
						owner.updateCountdownText();

					}
				}
			}
		} catch (Exception e) {
			MapConfig.getInstance().isReady();
		}

		owner.cleanUp();
		MapConfig.getInstance().isReady();
	}
}
