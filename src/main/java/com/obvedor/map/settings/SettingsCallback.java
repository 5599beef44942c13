/*
 * SettingsManager calls this when loading ends; isReady tells success from failure.
 */
package com.obvedor.map.settings;

public interface SettingsCallback {

	
	public void onSettingsLoaded();
	
}
