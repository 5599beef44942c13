package com.obvedor.navigator.navigation;

/**
 * Resets the route state and recalculates the route unless navigation has stopped.
 */
final class RouteTickTask implements Runnable {
	final NavigatorView owner;

	RouteTickTask(NavigatorView owner) {
		this.owner = owner;
	}

	/**
	 * Does nothing once stopped; otherwise monitoring and guidance stop before the route state is
	 * cleared and rebuilt.
	 */
	public final void run() {
		if (!owner.stopped) {
			owner.stopMonitoring();
			owner.stopGuidance();
			owner.clearRouteState();
			owner.lastRecalcTime = System.currentTimeMillis();
			owner.recalculateRoute();
		}
	}
}
