/*
 * While the simulation's active flag holds, fetches an ad and shows it through the info panel,
 * then sleeps a minute. Exceptions, interrupts included, are swallowed and the loop continues.
 */
package com.obvedor.navigator.navigation;

import com.obvedor.mapconfig.MapConfig;

final class TrafficPollTask implements Runnable {
	final SimulationActivity owner;
	
	TrafficPollTask(SimulationActivity owner) {
		this.owner = owner;
	}
	
	public final void run() {
		while (this.owner.active) {
			try {
				AdFetcher adFetcher = new AdFetcher();
				this.owner.mapView.getCurrentPosition();
				this.owner.routeLinkSource = adFetcher.fetchAd();
				this.owner.infoPanel
						.setMapImage(this.owner.routeLinkSource);

				Thread.sleep(60 * 1000);
			} catch (Exception e) {
			}
		}

		MapConfig.getInstance().isReady();
	}
}
