/*
 * Parses a JSON text and copies each key it finds onto the ServerConfig singleton. A load
 * overrides only the settings it names; the others keep their defaults or earlier values. Callers
 * use the static load, and the lazily made instance holds no state.
 */
package com.obvedor.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the common settings into ServerConfig. Every key is optional and keeps the current value
 * when absent.
 */
public final class ConfigLoader {

	private static ConfigLoader instance = null;

	public static ConfigLoader getInstance() {
		if (instance == null)
			instance = new ConfigLoader();
		return instance;
	}

	/**
	 * Malformed JSON throws before anything is set. A value that getInt cannot read as a number
	 * throws JSONException after the earlier keys have already been applied.
	 */
	public static void load(String json) throws JSONException {
		ServerConfig config = ServerConfig.getInstance();
		JSONObject obj = new JSONObject(json);
		if (obj.has("GautrainServerUrl"))
			config.setGautrainServerUrl(obj.getString("GautrainServerUrl"));
		if (obj.has("BusTrackingUrl"))
			config.setBusTrackingUrl(obj.getString("BusTrackingUrl"));
		if (obj.has("AlertsUrl"))
			config.setAlertsUrl(obj.getString("AlertsUrl"));
		if (obj.has("AdvertUrl"))
			config.setAdvertUrl(obj.getString("AdvertUrl"));
		if (obj.has("BusUpdateInterval"))
			config.setBusUpdateInterval(obj.getInt("BusUpdateInterval"));
		if (obj.has("MarbilRefreshInterval"))
			config.setMarbilRefreshInterval(obj.getInt("MarbilRefreshInterval"));
	}
}
