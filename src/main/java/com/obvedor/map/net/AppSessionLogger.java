/*
 * Logs an app session to the analytics server through one lazily created shared instance.
 * sendAppSession posts the request, and the reply in onLocation is ignored.
 */
package com.obvedor.map.net;

import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.mapconfig.MapConfig;

import java.util.Hashtable;

public final class AppSessionLogger implements ResultListener {

	private static AppSessionLogger instance = null;
	/**
	 * Read once when the instance is created, so later config changes are not seen.
	 */
	private String serverUrl = MapConfig.getInstance().getGeolyticsServerUrl();
	private int timeout = 100;

	/**
	 * Returns null if construction throws, since the exception is swallowed.
	 */
	public static AppSessionLogger getInstance() {
		if (instance == null) {
			try {
				instance = new AppSessionLogger();
			} catch (final Exception exception) {
			}
		}
		return instance;
	}

	@Override
	public final void onLocation(final ServerResponse response) {
		response.getRequestId();
	}

	public final synchronized void sendAppSession() {

		// Does nothing unless uploading is enabled in MapConfig.
		if (!MapConfig.getInstance().isUploadGeolytics()) {
			return;
		}
		try {

			// Builds the session id from the current time in milliseconds.
			final String appSessionId = "ANDROID_NAVIGATOR_SDK_"
					+ System.currentTimeMillis();

			final Hashtable params = new Hashtable();

			params.put("app_session_id", appSessionId);
			params.put("user_id", "");
			params.put("async_enable", "true");

			new HttpRequest(this, new StringBuilder(String.valueOf(serverUrl))
			.append("GeolyticServlet?cmd=logAppSession&").toString(),
			params, timeout).execute();

		} catch (final Exception excpetion) {
		}

	}
}
