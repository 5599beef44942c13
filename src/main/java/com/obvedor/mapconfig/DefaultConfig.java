/*
 * Holds the built-in fallback values that MapConfig's constructor copies before any settings JSON
 * is loaded. Every field is public, static and mutable, so a change affects only a MapConfig
 * created afterwards; an existing instance keeps the copies it already took.
 */
package com.obvedor.mapconfig;

import com.obvedor.map.GeoPoint;

public final class DefaultConfig {
	/**
	 * Read at class init for defaultLocation, at MapConfig construction for tile sizes, and on
	 * each call of getMapUrl, getRoutingLayerName and isTrafficEnabled. Flipping it at runtime
	 * therefore changes those getters but not the location or tile sizes already fixed.
	 */
	public static boolean testMode = false;
	public static String defaultMapServerUrl = "http://ms1.geo.example/mapserver/im.aspx";
	public static String defaultLayerName = "AG_STREETS";
	public static String defaultRouteParam = "LENGTH|TRAVELTIME";
	/**
	 * testMode is declared above and already false here, so the second point is chosen. The
	 * arguments follow the order SettingsLoader uses: longitude, then latitude.
	 */
	public static GeoPoint defaultLocation = DefaultConfig.testMode ? new GeoPoint(90.369006d, 23.756569d) : new GeoPoint(24.73d, -28.435d);
	public static int defaultZoomLevel = 5;
	public static String geolyticsTileServerUrl = "http://mt1.geo.example/getTile/";
	
	public static String defaultLayerNames = "AG_PROVINCES,AG_STREETS,AG_TOWNS_CENTROID"
	+",AG_SUBURBS_CENTROID";

	public static String defaultThemeSchemes = "Polygon_SCHEME,Polyline_SCHEME,Point_SCHEME,Point_SCHEME";
	
	public static String defaultClientCode = "YOUR_CLIENT_CODE";
	public static String defaultMapKey = "YOUR_MAP_KEY";
	public static String navThemeNameKey = "NavThemeName";
	
	public static String defaultCellIdServer = "";
	public static String defaultCellIdKey = "";
	
	public static String navPointsLayer = "AG_NAVIGATION_POINTS";
	public static String geolyticsServerUrl = "http://203.0.113.26:8080/GeolyticServer/";
	public static String trafficLegendUrl = "";
    public static String trafficTileUrl = "";
    
    public static String cellIdServerUrl = "http://maps.geo.example/CellID/";
    public static String cellIdKey = "YOUR_CELL_ID_KEY";
    public static String tileServerUrl = "http://mt1.geo.example/getTile/";
    public static String staticMapServerUrl = "http://ms0.geo.example/staticmap/StaticMap.aspx";
    
    public static int trafficUpdateInterval = 30;
    public static int commandTimeout = 30;
    public static int httpTimeout = 300;
    public static int routeTimeout = 30;
    
    public static String tileServerAlternateUrl = "http://203.0.113.5/tileserver/getTile.ashx?";
    public static String mobileMapsServerUrl = "http://maps.geo.example/mobilemaps/ashx/";
    
    public static int marbilTimeout = 3000;
	
	
}
