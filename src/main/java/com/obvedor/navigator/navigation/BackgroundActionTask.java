/*
 * Runs the owning MapView's route refresh; if it throws, the exception is caught and only
 * MapConfig readiness is queried.
 */
package com.obvedor.navigator.navigation;

import com.obvedor.mapconfig.MapConfig;

final class BackgroundActionTask implements Runnable {
	final MapView owner;
	
	BackgroundActionTask(MapView owner) {
		this.owner = owner;
	}
	
	public final void run() {
		try {
			this.owner.refreshRoute();
		} catch (Exception e) {
			MapConfig.getInstance().isReady();
		}
	}
}
