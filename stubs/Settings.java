/*
 * Builds the two settings documents as JSON strings; mapSdk reads StandIn.trafficEnabled on each
 * call, so a test's change shows in the next settings request.
 */
package stubs;

import org.json.JSONObject;

/**
 * The settings documents the stand-in serves: the app's common settings (ConfigLoader's keys) and
 * the map SDK's settings (SettingsLoader's keys). Every URL in them names a host of stubs/hosts.
 */
final class Settings {

	static String gautrain() {
		JSONObject s = new JSONObject();
		try {
			s.put("GautrainServerUrl", "http://transit-mobile.example/MobileServer/");
			s.put("BusTrackingUrl", "http://transit-mobile.example/MobileServer/BusTrackingServlet");
			s.put("AlertsUrl", "http://transit-mobile.example/MobileServer/AlertServlet?cmd=getAlerts");
			s.put("AdvertUrl", "http://service.marbil.co.za/services/adrequest.ashx?portalkey=YOUR_PORTAL_KEY&tag=TimetableAndroid_Banner&responsetype=xml&");
			s.put("BusUpdateInterval", 30);
			s.put("MarbilRefreshInterval", 60);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return s.toString();
	}

	static String mapSdk() {
		JSONObject s = new JSONObject();
		try {
			s.put("MapServerUrl", "http://ms1.geo.example/mapserver/im.aspx");
			s.put("RoutingLayerName", "AG_STREETS");
			s.put("RouteParam", "LENGTH|TRAVELTIME");
			s.put("DefaultLocation", "28.0473,-26.2041");
			s.put("ZoomLevel", "10");
			s.put("TileMapServer", "http://mt1.geo.example/getTile/");
			s.put("MobileMapsServer", "http://maps.geo.example/mobilemaps/ashx/");
			s.put("GeolyticsServerUrl", "http://geolytics.geo.example/GeolyticServer/");
			s.put("UploadGeolytics", "TRUE");
			s.put("TrafficServerUrl", "http://clientmaps.geo.example/mapserver/im.aspx");
			s.put("TrafficTileServerUrl", "http://mt0.geo.example/t/getTile");
			s.put("TrafficUpdateInterval", 5);
			s.put("TrafficEnable", StandIn.trafficEnabled ? "TRUE" : "FALSE");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return s.toString();
	}
}
