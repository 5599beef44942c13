package com.obvedor.navigator.navigation;

/**
 * Told by RouteNavigator about the route of a live drive, whose GPS session then runs.
 */
public interface RouteListener
{
	/** The route was confirmed (true), or could not be had or was given up (false). */
	void onRouteResult(boolean found);
}
