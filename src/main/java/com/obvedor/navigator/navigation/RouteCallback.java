package com.obvedor.navigator.navigation;

/**
 * Used for reporting route related events.
 */
public interface RouteCallback {
	/**
	 * Called when the visibility of the route interface changes.
	 *
	 * @param visible
	 *            whether the route interface is visible.
	 */
	void onVisibilityChanged(boolean visible);
}
