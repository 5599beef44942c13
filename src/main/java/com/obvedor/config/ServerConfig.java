package com.obvedor.config;

/**
 * The app's server settings. Every value has a default, so the getters answer before the common
 * settings are loaded; ConfigLoader replaces them.
 */
public final class ServerConfig {

	/**
	 * The one shared instance, made on the first getInstance call.
	 */
	private static ServerConfig instance = null;

	private String gautrainServerUrl = "http://transit-mobile.example/MobileServer/";
	private String busTrackingUrl = "http://transit-mobile.example/MobileServer/BusTrackingServlet";
	private String alertsUrl = "http://transit-mobile.example/MobileServer/AlertServlet?cmd=getAlerts";
	/** The ad service; the location is appended to it. */
	private String advertUrl = "http://service.marbil.co.za/services/adrequest.ashx?portalkey=YOUR_PORTAL_KEY&tag=TimetableAndroid_Banner&responsetype=xml&";
	/** Seconds between two bus polls. */
	private int busUpdateInterval = 30;
	/** Seconds between two advert requests. */
	private int marbilRefreshInterval = 60;

	/**
	 * Private, so getInstance is the only way to get a ServerConfig.
	 */
	private ServerConfig() {
	}

	public static ServerConfig getInstance() {
		if (instance == null)
			instance = new ServerConfig();
		return instance;
	}

	/** Ends in "/": the servlet names are appended to it. */
	public final String getGautrainServerUrl() {
		return gautrainServerUrl;
	}

	public final void setGautrainServerUrl(String url) {
		gautrainServerUrl = url;
	}

	/** Has no "?": the caller appends the query. */
	public final String getBusTrackingUrl() {
		return busTrackingUrl;
	}

	public final void setBusTrackingUrl(String url) {
		busTrackingUrl = url;
	}

	public final String getAlertsUrl() {
		return alertsUrl;
	}

	public final void setAlertsUrl(String url) {
		alertsUrl = url;
	}

	public final String getAdvertUrl() {
		return advertUrl;
	}

	public final void setAdvertUrl(String url) {
		advertUrl = url;
	}

	public final int getBusUpdateInterval() {
		return busUpdateInterval;
	}

	/**
	 * Seconds, as read from BusUpdateInterval. The value is stored as given.
	 */
	public final void setBusUpdateInterval(int seconds) {
		busUpdateInterval = seconds;
	}

	public final int getMarbilRefreshInterval() {
		return marbilRefreshInterval;
	}

	/**
	 * Seconds, as read from MarbilRefreshInterval. The value is stored as given.
	 */
	public final void setMarbilRefreshInterval(int seconds) {
		marbilRefreshInterval = seconds;
	}
}
