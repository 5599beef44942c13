package com.obvedor.navigator.navigation;

/**
 * Handles the UI update requested by the off-route monitor thread.
 */
final class OffRouteUiUpdate implements Runnable {
	final OffRouteMonitor task;

	OffRouteUiUpdate(OffRouteMonitor task) {
		this.task = task;
	}

	/**
	 * Runs on the UI thread; leaves guidance running and does not check the stopped flag.
	 */
	public final void run() {
		task.owner.stopMonitoring();
		task.owner.clearRouteState();
		task.owner.lastRecalcTime = System.currentTimeMillis();

		task.owner.recalculateRoute();
	}
}
