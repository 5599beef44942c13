package com.obvedor.navigator.navigation;

/**
 * Resets the route state and recalculates the route unless navigation has stopped.
 */
final class RouteRecalcTask implements Runnable {
	final NavigatorView owner;

	RouteRecalcTask(NavigatorView owner) {
		this.owner = owner;
	}

	public final void run() {
		// Recalculate the route
		if (!owner.stopped) {
			owner.stopMonitoring();

			owner.stopGuidance();
			owner.clearRouteState();

			// The time is stamped before recalculateRoute runs, so it records when recalculation
			// began.
			owner.lastRecalcTime = System.currentTimeMillis();

			owner.recalculateRoute();
		}
	}
}
