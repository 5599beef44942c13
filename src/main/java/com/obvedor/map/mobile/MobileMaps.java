package com.obvedor.map.mobile;

import com.obvedor.map.net.AppSessionLogger;

/**
 * Started once the map settings are loaded: logs the app session with the geolytics server.
 */
public final class MobileMaps {

	private static MobileMaps instance = null;

	public static MobileMaps getInstance() {
		if (instance == null)
			instance = new MobileMaps();
		return instance;
	}

	public final void init() {
		AppSessionLogger logger = AppSessionLogger.getInstance();
		// Without a logger no session is sent, and init returns normally.
		if (logger != null)
			logger.sendAppSession();
	}
}
