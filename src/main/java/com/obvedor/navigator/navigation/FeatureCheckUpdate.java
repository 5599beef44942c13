package com.obvedor.navigator.navigation;

/**
 * Handles the UI tick event from the off-route monitor when a UI change is required.
 */
final class FeatureCheckUpdate implements Runnable {
	final OffRouteMonitor task;

	FeatureCheckUpdate(OffRouteMonitor task) {
		this.task = task;
	}

	public final void run() {
		// Monitoring may have ended between posting and running, so it is checked again here.
		if (task.owner.monitoring) {
			task.owner.onFeatureFound(task.owner.positionSource.getPosition());
		}
	}
}
