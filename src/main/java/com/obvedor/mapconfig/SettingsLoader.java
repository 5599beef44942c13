/*
 * Parses a settings JSON string and copies its values into the MapConfig singleton and, when
 * colours are given, into the NavigationTheme singleton. Six keys are read without a check and
 * must be present. Every other key is checked with has first, so an absent one leaves the earlier
 * value in place. Values are applied one by one as they are read, so a missing key, bad number or
 * bad colour throws part-way and leaves the fields already set changed.
 */
package com.obvedor.mapconfig;

import android.graphics.Color;

import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.DecimalFormatter;
import com.obvedor.navigator.navigation.NavigationTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to load the application configurations.
 */
public final class SettingsLoader {

    private static SettingsLoader instance = null;
    /**
     * Returns one lazily created instance; loadSettings is static and does not use it.
     */
    public static SettingsLoader getInstance()
    {
        if (instance == null)
            instance = new SettingsLoader();
        return instance;
    }

    /**
     * Besides JSONException for malformed JSON or a missing key, parseInt and the Double
     * constructor throw NumberFormatException on bad numbers. A DefaultLocation without a comma
     * throws ArrayIndexOutOfBoundsException, and Color.parseColor throws IllegalArgumentException
     * on an unrecognised colour.
     */
    public static void loadSettings(String json) throws JSONException{
	      MapConfig mapConfig = MapConfig.getInstance();
	      JSONObject obj = new JSONObject(json);
		  Double lon = null;
		  Double lat = null;
		  mapConfig.setMapServerUrl(obj.getString("MapServerUrl"));
		  mapConfig.setRoutingLayerName(obj.getString("RoutingLayerName"));
		  mapConfig.setRouteParam(obj.getString("RouteParam"));
		  // The text is "longitude,latitude", so "90.5,23.7" gives lon 90.5 and lat 23.7. Only the
		  // first two parts are read; fewer than two throws.
		  String locationString = obj.getString("DefaultLocation");
		  String[] location = locationString.split(",");
		  
		  lon = new Double(location[0]);
		  lat = new Double(location[1]);
		  GeoPoint defaultLocation = new GeoPoint(lon.doubleValue(), lat.doubleValue());  		
		  mapConfig.setDefaultLocation(defaultLocation);
		  // Read as text and parsed, so "5" gives 5 and "5.5" throws NumberFormatException.
		  mapConfig.setZoomLevel(Integer.parseInt(obj.getString("ZoomLevel")));
		  mapConfig.setTileMapServer(obj.getString("TileMapServer"));
		  
		  if(obj.has("CellIDServer"))
			  mapConfig.setCellIdServer(obj.getString("CellIDServer"));
		  
		  if(obj.has("CellIDKey"))
			  mapConfig.setCellIdKey(obj.getString("CellIDKey"));
		  
		  // When the key is absent, 5000 is stored, so after any load the constructor's value from
		  // DefaultConfig no longer holds.
		  int marbilTimeout = 5000;
		  if(obj.has("MarbilTimeout"))
			  marbilTimeout = Integer.parseInt(obj.getString("MarbilTimeout"));
		  mapConfig.setMarbilTimeout(marbilTimeout);
		  
		  if(obj.has("MobileMapsServer"))
			  mapConfig.setMobileMapsServer(obj.getString("MobileMapsServer"));
		  // Always written, so a load without "IsExpired" resets an earlier true to false. Only
		  // "true", in any letter case, counts as true.
		  boolean isExpired = false;
		  
		  if(obj.has("IsExpired"))
			  isExpired = obj.getString("IsExpired").equalsIgnoreCase("TRUE");
		  mapConfig.setExpired(isExpired);
		  
		  if(obj.has("GeolyticsServerUrl"))
			  mapConfig.setGeolyticsServerUrl(obj.getString("GeolyticsServerUrl"));
		  
		  // Unlike IsExpired, an absent key leaves the previous value, which starts true.
		  if(obj.has("UploadGeolytics"))
		  mapConfig.setUploadGeolytics(obj.getString("UploadGeolytics").equalsIgnoreCase("TRUE"));
		  
		  if(obj.has("NavPOILayer"))
			  mapConfig.setNavPoiLayer(obj.getString("NavPOILayer"));
		  
		  if(obj.has("StaticMapServerUrl"))
			  mapConfig.setStaticMapServerUrl(obj.getString("StaticMapServerUrl"));
		  
		  if(obj.has("ClientCode"))
			  mapConfig.setClientCode(obj.getString("ClientCode"));
		  
		  if(obj.has("MapKey"))
			  mapConfig.setMapKey(obj.getString("MapKey"));
		  
		  
		  if(obj.has("NavThemeName"))
			  mapConfig.setNavThemeName(obj.getString("NavThemeName"));
		  
		  if(obj.has("CommandMerge"))
			  mapConfig.setCommandMerge(obj.getInt("CommandMerge"));
		  
		  if(obj.has("Recalculating"))
			  mapConfig.setRecalculating(obj.getInt("Recalculating"));
		  
		  
		  
		  // Only the first two comma-separated values are used: "100,500" becomes a Vector holding
		  // 100 and 500. A single value throws, and any third value is ignored.
		  if(obj.has("CommandRange")){
			  String temp = obj.getString("CommandRange");
			  String[] range = DecimalFormatter.split(temp, ",");
			  Vector commandRange = new Vector();
			  commandRange.addElement(new Integer(Integer.parseInt(range[0])));
			  commandRange.addElement(new Integer(Integer.parseInt(range[1])));
			  mapConfig.setCommandRange(commandRange);
		  }
		  
		  // Groups are separated by "|" and the values within a group by ",". For example,
		  // "50,100|200,300,400" yields two Vectors, [50,100] and [200,300,400]; groups may differ
		  // in length.
		  if(obj.has("CommandDistance")){
			  String temp = obj.getString("CommandDistance");
			  String[] dist = DecimalFormatter.split(temp, "|");
			  List commandDistance = new ArrayList();
			  for(int i = 0; i < dist.length; i++){
				  Vector distance = new Vector();
				  String[] innerDist = DecimalFormatter.split(dist[i], ",");
				  for(int x = 0; x < innerDist.length; x++){
					  distance.addElement(new Integer(Integer.parseInt(innerDist[x])));
				  }
				  commandDistance.add(distance);
			  }
			  mapConfig.setCommandDistance(commandDistance);
		  }
		  
		  // Only "true", in any letter case, enables traffic. enableTraffic is protected and
		  // reachable here because both classes share a package. isTrafficEnabled still reports
		  // false in test mode.
		  if(obj.has("TrafficEnable")){
			  boolean enableTraffic = obj.getString("TrafficEnable").equalsIgnoreCase("TRUE");
			  mapConfig.enableTraffic(enableTraffic);
		  }
		  if(obj.has("TrafficUpdateInterval"))
			  mapConfig.setTrafficUpdateInterval(obj.getInt("TrafficUpdateInterval"));
		  
		  if(obj.has("TrafficServerUrl"))
			  mapConfig.setTrafficServerUrl(obj.getString("TrafficServerUrl"));
		  
		  if(obj.has("TrafficTileServerUrl"))
			  mapConfig.setTrafficTileServerUrl(obj.getString("TrafficTileServerUrl"));
		  
		  
		  // MapConfig.getInstance() returns the same object held in mapConfig, so these calls
		  // update the same settings.
		  if(obj.has("RECALCULATE_INTERVAL_BELOW_10KM"))
			  MapConfig.getInstance().setRecalcIntervalBelow10Km(obj.getInt("RECALCULATE_INTERVAL_BELOW_10KM"));
		  
		  if(obj.has("RECALCULATE_INTERVAL_10KM_TO_30KM"))
			  MapConfig.getInstance().setRecalcInterval10To30Km(obj.getInt("RECALCULATE_INTERVAL_10KM_TO_30KM"));
		  
		  if(obj.has("RECALCULATE_INTERVAL_GREATER_30KM"))
			  MapConfig.getInstance().setRecalcIntervalAbove30Km(obj.getInt("RECALCULATE_INTERVAL_GREATER_30KM"));
		  
		  if(obj.has("DESTINATION_REACHED_BUFFER"))
			  MapConfig.getInstance().setDestinationReachedBuffer(obj.getInt("DESTINATION_REACHED_BUFFER"));
		  
		  if(obj.has("IN_DEST_BUFFER"))
			  MapConfig.getInstance().setInDestBuffer(obj.getInt("IN_DEST_BUFFER"));
		  
		  if(obj.has("OUT_DEST_BUFFER"))
			  MapConfig.getInstance().setOutDestBuffer(obj.getInt("OUT_DEST_BUFFER"));
		  
		  if(obj.has("TIME_TO_DEST_BUFFER"))
			  MapConfig.getInstance().setTimeToDestBuffer(obj.getInt("TIME_TO_DEST_BUFFER"));
		  
		  // Read with getBoolean, unlike the text comparisons used for the other flags.
		  if(obj.has("ENABLE_LOG"))
			  MapConfig.getInstance().setLogEnabled(obj.getBoolean("ENABLE_LOG"));
		  
		  if(obj.has("TrafficLegendURL"))
			  MapConfig.getInstance().setTrafficLegendUrl(obj.getString("TrafficLegendURL"));
			  
		 // The value is itself a JSON string and is parsed a second time. It must contain "Day"
		 // and "Night" objects, each with every key read below. Each colour must be a form
		 // Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB".
		 if(obj.has("NavigationColor")){
			 String navColor = obj.getString("NavigationColor");
			 JSONObject navJson = new JSONObject(navColor);
			 JSONObject dayColors = navJson.getJSONObject("Day");
			 
			 // Each setter takes effect as soon as its colour parses, so a bad or missing entry
			 // further down leaves the earlier colours changed.
			 NavigationTheme.getInstance().setDayTextColor(Color.parseColor(dayColors.getString("Background")));
			 NavigationTheme.getInstance().setDayFooterColor(Color.parseColor(dayColors.getString("VisualArrorwColour")));
			 NavigationTheme.getInstance().setDayFooterAlpha(Color.parseColor(dayColors.getString("VoiceArrorwColour")));
			 NavigationTheme.getInstance().setDayBoundaryColor(Color.parseColor(dayColors.getString("Highway")));
			 NavigationTheme.getInstance().setDayFillHighway(Color.parseColor(dayColors.getString("HighwayLabelBackground")));
			 NavigationTheme.getInstance().setDayStrokeHighway(Color.parseColor(dayColors.getString("HighwayLabelForeGround")));
			 NavigationTheme.getInstance().setDayLabelHighway(Color.parseColor(dayColors.getString("HighwayLabelBorder")));
			 NavigationTheme.getInstance().setDayIconColor(Color.parseColor(dayColors.getString("MainRoad")));
			 NavigationTheme.getInstance().setDayFillMainRoad(Color.parseColor(dayColors.getString("MainRoadLabelBackground")));
			 NavigationTheme.getInstance().setDayStrokeMainRoad(Color.parseColor(dayColors.getString("MainRoadLabelForeGround")));
			 NavigationTheme.getInstance().setDayLabelMainRoad(Color.parseColor(dayColors.getString("MainRoadLabelBorder")));
			 
			 NavigationTheme.getInstance().setDayLabelColor(Color.parseColor(dayColors.getString("SecondaryRoad")));
			 NavigationTheme.getInstance().setDayFillSecondary(Color.parseColor(dayColors.getString("SecondaryRoadLabelBackground")));
			 NavigationTheme.getInstance().setDayStrokeSecondary(Color.parseColor(dayColors.getString("SecondaryRoadLabelForeGround")));
			 NavigationTheme.getInstance().setDayLabelSecondary(Color.parseColor(dayColors.getString("SecondaryRoadLabelBorder")));
			 
			 NavigationTheme.getInstance().setDayAccentColor(Color.parseColor(dayColors.getString("Street")));
			 NavigationTheme.getInstance().setDayFillStreet(Color.parseColor(dayColors.getString("StreetLabelBackground")));
			 NavigationTheme.getInstance().setDayStrokeStreet(Color.parseColor(dayColors.getString("StreetLabelForeGround")));
			 NavigationTheme.getInstance().setDayLabelStreet(Color.parseColor(dayColors.getString("StreetLabelBorder")));
			 
			 NavigationTheme.getInstance().setDayWarnColor(Color.parseColor(dayColors.getString("OtherRoad")));
			 NavigationTheme.getInstance().setDayFillOther(Color.parseColor(dayColors.getString("OtherRoadLabelBackground")));
			 NavigationTheme.getInstance().setDayStrokeOther(Color.parseColor(dayColors.getString("OtherRoadLabelForeGround")));
			 NavigationTheme.getInstance().setDayLabelOther(Color.parseColor(dayColors.getString("OtherRoadLabelBorder")));
			 
			 NavigationTheme.getInstance().setDayAlertColor(Color.parseColor(dayColors.getString("Default")));
			 // The Day "Default" label colours go to ExtraColorA to C; the Night ones below go to
			 // ExtraColorD to F.
			 NavigationTheme.getInstance().setExtraColorA(Color.parseColor(dayColors.getString("DefaultLabelBackground")));
			 NavigationTheme.getInstance().setExtraColorB(Color.parseColor(dayColors.getString("DefaultLabelForeGround")));
			 NavigationTheme.getInstance().setExtraColorC(Color.parseColor(dayColors.getString("DefaultLabelBorder")));
			 
			 // Read only after every Day colour is applied, so a missing "Night" object throws
			 // with the day theme already changed.
			 JSONObject nightColors = navJson.getJSONObject("Night");		
			 
			 NavigationTheme.getInstance().setNightTextColor(Color.parseColor(nightColors.getString("Background")));
			 NavigationTheme.getInstance().setNightFooterColor(Color.parseColor(nightColors.getString("VisualArrorwColour")));
			 NavigationTheme.getInstance().setNightFooterAlpha(Color.parseColor(nightColors.getString("VoiceArrorwColour")));
			 NavigationTheme.getInstance().setNightBoundaryColor(Color.parseColor(nightColors.getString("Highway")));
			 NavigationTheme.getInstance().setNightFillHighway(Color.parseColor(nightColors.getString("HighwayLabelBackground")));
			 NavigationTheme.getInstance().setNightStrokeHighway(Color.parseColor(nightColors.getString("HighwayLabelForeGround")));
			 NavigationTheme.getInstance().setNightLabelHighway(Color.parseColor(nightColors.getString("HighwayLabelBorder")));
			 NavigationTheme.getInstance().setNightIconColor(Color.parseColor(nightColors.getString("MainRoad")));
			 NavigationTheme.getInstance().setNightFillMainRoad(Color.parseColor(nightColors.getString("MainRoadLabelBackground")));
			 NavigationTheme.getInstance().setNightStrokeMainRoad(Color.parseColor(nightColors.getString("MainRoadLabelForeGround")));
			 NavigationTheme.getInstance().setNightLabelMainRoad(Color.parseColor(nightColors.getString("MainRoadLabelBorder")));
			 
			 NavigationTheme.getInstance().setNightLabelColor(Color.parseColor(nightColors.getString("SecondaryRoad")));
			 NavigationTheme.getInstance().setNightFillSecondary(Color.parseColor(nightColors.getString("SecondaryRoadLabelBackground")));
			 NavigationTheme.getInstance().setNightStrokeSecondary(Color.parseColor(nightColors.getString("SecondaryRoadLabelForeGround")));
			 NavigationTheme.getInstance().setNightLabelSecondary(Color.parseColor(nightColors.getString("SecondaryRoadLabelBorder")));
			 
			 NavigationTheme.getInstance().setNightAccentColor(Color.parseColor(nightColors.getString("Street")));
			 NavigationTheme.getInstance().setNightFillStreet(Color.parseColor(nightColors.getString("StreetLabelBackground")));
			 NavigationTheme.getInstance().setNightStrokeStreet(Color.parseColor(nightColors.getString("StreetLabelForeGround")));
			 NavigationTheme.getInstance().setNightLabelStreet(Color.parseColor(nightColors.getString("StreetLabelBorder")));
			 
			 NavigationTheme.getInstance().setNightWarnColor(Color.parseColor(nightColors.getString("OtherRoad")));
			 NavigationTheme.getInstance().setNightFillOther(Color.parseColor(nightColors.getString("OtherRoadLabelBackground")));
			 NavigationTheme.getInstance().setNightStrokeOther(Color.parseColor(nightColors.getString("OtherRoadLabelForeGround")));
			 NavigationTheme.getInstance().setNightLabelOther(Color.parseColor(nightColors.getString("OtherRoadLabelBorder")));
			 
			 NavigationTheme.getInstance().setNightAlertColor(Color.parseColor(nightColors.getString("Default")));
			 NavigationTheme.getInstance().setExtraColorD(Color.parseColor(nightColors.getString("DefaultLabelBackground")));
			 NavigationTheme.getInstance().setExtraColorE(Color.parseColor(nightColors.getString("DefaultLabelForeGround")));
			 NavigationTheme.getInstance().setExtraColorF(Color.parseColor(nightColors.getString("DefaultLabelBorder")));
			 
		 }
		  
		  
		  
		  
 }
}
