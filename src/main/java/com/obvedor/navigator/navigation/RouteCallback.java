package com.obvedor.navigator.navigation;

/**
 * Used for reporting route related events.
 */
public interface RouteCallback {
	/**
	 * Called when a reroute request has been answered.
	 *
	 * @param routing
	 *            false when the new route arrived, true when the request failed.
	 */
	void setRouting(boolean routing);
}
