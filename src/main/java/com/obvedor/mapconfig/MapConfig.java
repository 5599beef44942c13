/*
 * Keeps one shared, lazily created set of map and navigation settings. The private constructor
 * seeds each field from DefaultConfig or from fixed literals. SettingsLoader.loadSettings then
 * overwrites chosen fields through the setters, and the rest of the program reads them through the
 * getters. Several getters check DefaultConfig.testMode on each call and return fixed test values
 * instead of the stored ones. A static byte counter is kept alongside, separate from the instance.
 */
package com.obvedor.mapconfig;

import com.obvedor.map.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** 
 * Define the configuration of the map.
 */
public final class MapConfig {
	private boolean ready, expired;
	private String mapServerUrl, routingLayerName, routeParam, cellIdKey,
			clientKey, mapLayerPath, clientCode, mapKey, navThemeName, navPoiLayer, geolyticsServerUrl, cellIdServer,
			cellIdKeyValue, tileMapServer, staticMapServerUrl, mobileMapsServer;
	private int commandMerge, recalculating, trafficUpdateInterval, marbilTimeout;
	private int trafficInterval, commandTimeout;
	/**
	 * Route recalculation intervals for three distance bands. They start at 15, 10 and 5 and are
	 * replaced by the RECALCULATE_INTERVAL_* keys when the settings carry them.
	 */
	private int recalcIntervalBelow10Km, recalcInterval10To30Km, recalcIntervalAbove30Km;
	/**
	 * These start at 30, 50, 100 and 30 and are replaced by the matching upper-case settings keys
	 * when present.
	 */
	private int destinationReachedBuffer, inDestBuffer, outDestBuffer, timeToDestBuffer;
	private boolean uploadGeolytics, offlineMode, logEnabled = false, trafficEnabled;
	private String userName, password, apiKey, sessionId;
	/**
	 * Holds the two Integers SettingsLoader parses from "CommandRange". It starts empty, so a
	 * getter called before loading, or when the key is absent, returns an empty Vector rather than
	 * null.
	 */
	private Vector commandRange;
	/**
	 * Holds one Vector of Integers per "|"-separated group of "CommandDistance". It starts empty
	 * for the same reason as commandRange.
	 */
	private List commandDistance;
	private String trafficServerUrl, trafficTileServerUrl, trafficLegendUrl;
	
	private GeoPoint defaultLocation;
	private int zoomLevel;

	/**
	 * Only the constructor assigns these four, so both tile sizes and the zoom range 0 to 20 stay
	 * fixed for the life of the instance.
	 */
	private int primaryTileSize, secondaryTileSize, minZoom, maxZoom;

	/**
	 * Created on the first getInstance call and shared by every later caller, including
	 * SettingsLoader.
	 */
	private static MapConfig _instance = null;
	/**
	 * Static, so it sums over the whole process rather than per instance; long lets large totals
	 * grow past the int range.
	 */
	private static long bytesTransferred = 0;

	/**
	 * Private, so getInstance is the only way to get one. Any key the settings JSON omits keeps
	 * the value set here.
	 */
	private MapConfig(){
		this.ready = false;
		this.mapServerUrl = DefaultConfig.defaultMapServerUrl;
		this.routingLayerName = DefaultConfig.defaultLayerName;
		this.routeParam = DefaultConfig.defaultRouteParam;
		this.defaultLocation = DefaultConfig.defaultLocation;
		this.zoomLevel = DefaultConfig.defaultZoomLevel;
		this.cellIdKey = DefaultConfig.geolyticsTileServerUrl;
		this.clientKey = DefaultConfig.defaultLayerNames;
		this.mapLayerPath = DefaultConfig.defaultThemeSchemes;
		this.clientCode = DefaultConfig.defaultClientCode;
		this.mapKey = DefaultConfig.defaultMapKey;
		this.navThemeName = DefaultConfig.navThemeNameKey;
		this.navPoiLayer = DefaultConfig.navPointsLayer;
		this.geolyticsServerUrl = DefaultConfig.geolyticsServerUrl;
		this.cellIdServer = DefaultConfig.cellIdServerUrl;
		this.cellIdKeyValue = DefaultConfig.cellIdKey;
		this.tileMapServer = DefaultConfig.tileServerUrl;
		this.staticMapServerUrl = DefaultConfig.staticMapServerUrl;
		this.trafficInterval = DefaultConfig.trafficUpdateInterval;
		this.commandTimeout = DefaultConfig.commandTimeout;
		this.commandMerge = DefaultConfig.httpTimeout;
		this.recalculating = DefaultConfig.routeTimeout;
		this.uploadGeolytics = true;
		this.offlineMode = false;
		this.userName = "";
		this.password = "";
		this.apiKey = "";
		this.sessionId = "";
		this.mobileMapsServer = DefaultConfig.mobileMapsServerUrl;
		this.marbilTimeout = DefaultConfig.marbilTimeout;
		// This field backs getTrafficUpdateInterval and is replaced by "TrafficUpdateInterval".
		// trafficInterval separately holds the DefaultConfig value of 30.
		this.trafficUpdateInterval = 5;
		this.trafficServerUrl = "http://clientmaps.geo.example/mapserver/im.aspx";
		this.trafficTileServerUrl = "http://mt0.geo.example/t/getTile";
		this.trafficEnabled = true;
		this.recalcIntervalBelow10Km = 15;
		this.recalcInterval10To30Km = 10;
		this.recalcIntervalAbove30Km = 5;
		this.destinationReachedBuffer = 30;
		this.inDestBuffer = 50;
		this.outDestBuffer = 100;
		this.timeToDestBuffer = 30;
		this.trafficLegendUrl = "http://traffic.geo.example/images/TrafficLegend";
		this.logEnabled = false;
		this.commandRange = new Vector();
		this.commandDistance = new ArrayList();
		
		// Both expressions give 256 outside test mode and 128 in it, so the two sizes always
		// match. They are fixed here and do not follow a later change to testMode.
		this.primaryTileSize = DefaultConfig.testMode ? 128 : 256;
		this.secondaryTileSize = !DefaultConfig.testMode ? 256 : 128;
		this.maxZoom = 20;
		this.minZoom = 0;
	}
	

	/**
	 * SettingsLoader passes a point built from the "DefaultLocation" text; until then the field
	 * holds the DefaultConfig point itself.
	 */
	public final void setDefaultLocation(GeoPoint location) {
		defaultLocation = location;
	}

	public final GeoPoint getDefaultLocation() {
		return defaultLocation;
	}

	public final int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * The trailing "?" lets callers append query parameters directly, so a stored "im.aspx" comes
	 * back as "im.aspx?". In test mode the stored URL is ignored.
	 */
	public final String getMapUrl(){
		if (DefaultConfig.testMode)
			return "http://203.0.113.5/mapserver/im.aspx?";
		else
			return this.mapServerUrl + "?";
	}
	
	public final void setMapServerUrl(String url){
		mapServerUrl = url;
	}
	/**
	 * In test mode the value from setRoutingLayerName is ignored and a fixed layer name is
	 * returned.
	 */
	public final String getRoutingLayerName()
    {
		if(DefaultConfig.testMode)
			return "AG_STREETS_1";
		else
			return this.routingLayerName;
    }
	
	public final void setRoutingLayerName(String layer){
		routingLayerName = layer;
	}
	
	public final void setRouteParam(String param){
		routeParam = param;
	}
	
	public final void setZoomLevel(int val){
		zoomLevel = val;
	}
	
	
	
	public final String getTileMapServer(){
		return this.tileMapServer;
	}
	public final void setTileMapServer(String server){
		tileMapServer = server;
	}
	
	public final String getGeolyticsServerUrl(){
		return geolyticsServerUrl;
	}
	public final void setGeolyticsServerUrl(String server){
		geolyticsServerUrl = server;
	}
	public final void setCellIdServer(String url){
		cellIdServer = url;
	}
	
	public final void setCellIdKey(String key){
		cellIdKeyValue = key;
	}
	
	public final void setStaticMapServerUrl(String url){
		staticMapServerUrl = url;
	}
	public final int getPrimaryTileSize()
    {
        return primaryTileSize;
    }
	
	
	public final int getSecondaryTileSize()
    {
        return secondaryTileSize;
    }
	
	 public final int getMinZoom()
    {
        return minZoom;
    }

    public final int getMaxZoom()
    {
        return maxZoom;
    }
    
    public final void setCommandMerge(int merge){
    	commandMerge = merge;
    }
    public final int getCommandMerge(){
    	return commandMerge;
    }
    
    public final void setRecalculating(int recalcInterval){
    	recalculating = recalcInterval;
    }
    public final int getRecalculating(){
    	return recalculating;
    }

	
	/**
	 * Writes the field seeded with 5, not trafficInterval.
	 */
	public final void setTrafficUpdateInterval(int interval){
		trafficUpdateInterval = interval;
	}
	public final int getTrafficUpdateInterval()
    {
        return trafficUpdateInterval;
    }
	public final void setTrafficLegendUrl(String url){
		trafficLegendUrl = url;
	}
	
	public final void setRecalcIntervalBelow10Km(int interval){
		recalcIntervalBelow10Km = interval;
	}
	
	public final int getRecalcIntervalBelow10Km()
    {
        return recalcIntervalBelow10Km;
    }
	
	public final void setRecalcInterval10To30Km(int interval){
		recalcInterval10To30Km = interval;
	}
	
	public final int getRecalcInterval10To30Km()
    {
        return recalcInterval10To30Km;
    }
	
	public final void setRecalcIntervalAbove30Km(int interval){
		recalcIntervalAbove30Km = interval;
	}
	public final int getRecalcIntervalAbove30Km()
    {
        return recalcIntervalAbove30Km;
    }
	
	public final void setDestinationReachedBuffer(int interval){
		destinationReachedBuffer = interval;
	}
	
	public final int getDestinationReachedBuffer()
    {
        return destinationReachedBuffer;
    }
	
	public final void setInDestBuffer(int interval){
		inDestBuffer = interval;
	}
	
	public final int getInDestBuffer()
    {
        return inDestBuffer;
    }
	
	public final void setOutDestBuffer(int interval){
		outDestBuffer = interval;
	}
	
	public final int getOutDestBuffer()
    {
        return outDestBuffer;
    }
	
	public final void setTimeToDestBuffer(int interval){
		timeToDestBuffer = interval;
	}
	
	public final int getTimeToDestBuffer()
    {
        return timeToDestBuffer;
    }
	public final void setLogEnabled(boolean val){
		logEnabled = val;
	}

	/**
	 * Reports the flag stored by setLogEnabled, which SettingsLoader fills from "ENABLE_LOG"; it
	 * starts false.
	 */
	public final boolean isDebugEnabled(){
		return logEnabled;
	}
	
	public final void setTrafficServerUrl(String url){
		trafficServerUrl = url;
	}
	
	/**
	 * Appends "?" in the same way as getMapUrl, so the result is ready for query parameters.
	 */
	public final String getTrafficQueryUrl()
    {
        return trafficServerUrl + "?";
    }
	
	public final void setTrafficTileServerUrl(String url){
		trafficTileServerUrl = url;
	}
	public final String getTrafficTileServerUrl()
    {
        return trafficTileServerUrl;
    }
	
	public final void setMarbilTimeout(int timeout){
		marbilTimeout = timeout;
	}
	
	public final void setUploadGeolytics(boolean upload){
		uploadGeolytics = upload;
	}

	public final boolean isUploadGeolytics() {
		return uploadGeolytics;
	}
	
	public final void setNavPoiLayer(String url){
		navPoiLayer = url;
	}
	
	public final void setNavThemeName(String name){
		navThemeName = name;
	}
	
	public final void setMobileMapsServer(String url){
		mobileMapsServer = url;
	}
	
	public final String getMobileMapsServer(){
		return mobileMapsServer;
	}
	
	public final String getNavPoiLayer(){
		return navPoiLayer;
	}
	
	public final void setClientCode(String code){
		clientCode = code;
	}
	
	public final void setMapKey(String key){
		mapKey = key;
	}
	
	public final void setCommandRange(Vector range){
		commandRange = range;
	}
	
	public final Vector getCommandRange(){
		return commandRange;
	}
	
	public final void setCommandDistance(List list){
		commandDistance = list;
	}
	
	public final List getCommandDistance(){
		return commandDistance;
	}
	
	
	public final void setExpired(boolean isExpired){
		expired = isExpired;
	}
	
	public final boolean isReady() {
		return this.ready;
	}

	/**
	 * Creates the instance on the first call; each later call returns that same object, so
	 * settings written through one reference are seen through all.
	 */
	public static MapConfig getInstance() {
		if (_instance == null)
			_instance = new MapConfig();
		return _instance;
	}

	/**
	 * Static, so callers can record traffic without first obtaining the instance.
	 */
	public static void addBytesTransferred(long bytes) {
		bytesTransferred += bytes;
	}

	
	/**
	 * Test mode forces false whatever the settings said. Otherwise it returns the flag, which the
	 * constructor sets true until enableTraffic changes it.
	 */
	public final boolean isTrafficEnabled()
    {
		if(DefaultConfig.testMode)
			return false;
		else
			return trafficEnabled;
    }
	/**
	 * Sets the flag the settings give; the constructor enables traffic until they say otherwise.
	 */
	protected final void enableTraffic(boolean enable){
		trafficEnabled = enable;
	}

}
