package com.obvedor.navigator.navigation;

/**
 * Told by RouteNavigator about the route of a simulated drive.
 */
public interface NavigationCallback 
{
	/** The route was confirmed (true), or could not be had or was given up (false). */
	void onRouteResult(boolean found);
}
