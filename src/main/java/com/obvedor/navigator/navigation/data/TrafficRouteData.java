package com.obvedor.navigator.navigation.data;

import android.graphics.Point;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.GeoPoint;
import com.obvedor.navigator.navigation.RouteNavigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The quickest route with traffic, which the route server sends beside the shortest route in
 * RouteData.
 */
public final class TrafficRouteData {
	
	/**
	 * Lazily created singleton; reset() sets it back to null, so the next getInstance() returns a
	 * fresh object.
	 */
	private static TrafficRouteData instance;

	// Total number of route points in the route.
	private int pointCount;

	// Total number of navigation commands in the route.
	private int commandCount;

	// All route points.
	private List routePoints;

	// All features along the route.
	private List routeFeatures;

	// Parsed navigation commands.
	private NavigationCommand[] commands;

    /**
     * Accumulated across parses and cleared only by reset().
     */
    private double totalFeatureLength = 0;

    //total distance
    private double totalDistance = 0;

	// Traffic times for features from the start to the end.
	private String[] featureTrafficTimes;

	// Length of first feature
	private double firstFeatureLength;

	// Length of last feature
	private double lastFeatureLength;

	// Total number of features in the route.
	private int featureCount;

	private boolean parsed = false;

	// Total traffic Time / Origin time
	private double totalTrafficTime;

	// Total traffic Time / Travel time = Traffic with traffic length
	private double totalTravelTime;

	private double trafficDelay;

	// Total length of the route.
	private double totalLength;

	// Name of the source
	private String sourceTag;
	
	// Distances between adjacent points, in meters
	private List segmentDistances;
	
	// Timestamp of route update
	private String timestamp;
	
	/**
	 * Private, so getInstance() is the only way to get one.
	 */
	private TrafficRouteData() {
		trafficDelay = 0.0;
		routePoints = new ArrayList();
		screenPoints = new ArrayList();
		routeFeatures = new ArrayList();
		segmentDistances = new ArrayList();
		featureTrafficTimes = null;
		lastFeatureLength = 0.0;
		firstFeatureLength = 0.0;
	}

	public static TrafficRouteData getInstance() {
		if (instance == null)
			instance = new TrafficRouteData();
		return instance;
	}

	public final void setTrafficDelay(double trafficDelay) {
		this.trafficDelay = trafficDelay;
	}
	
	// Arrays of point coordinates in pixels.
	private List screenPoints;

	/**
	 * Returns false on null or blank input or on any parse error; fields already assigned before
	 * the failure keep their new values.
	 */
	public final boolean parseTrafficData(String trafficData) {
		// Reset on every call, so a failed parse leaves the delay at 0.
		parsed = false;
		trafficDelay = 0;
		JSONObject objTraffic = null;
		// Parse command values from route data.
		try {

			if (trafficData != null && !(trafficData.trim())
					.equals("")) {

				MapConfig.getInstance().isReady();
				
				// A missing key among the three totals or the lists below throws; the catch then
				// returns false.
				objTraffic = new JSONObject(trafficData);
				// parse TotalTrafficTime data
				totalTrafficTime = objTraffic.getDouble("TotalTrafficTime");
				totalTravelTime = objTraffic.getDouble("TotalTravelTime");
				totalLength = objTraffic.getDouble("TotalLength");
				if (objTraffic.has("FeatureTrafficTime")) {
					String temp = objTraffic.getString("FeatureTrafficTime");
					if (temp.length() > 0) {
						// featureTrafficTimes keeps the previous parse's value when the key is
						// absent or empty.
						featureTrafficTimes = temp.split(",");
					}
				}
				// parse LastFeatureLength
				if (objTraffic.has("LastFeatureLength"))
				 lastFeatureLength = objTraffic.getDouble("LastFeatureLength");
				
				// Both feature lengths keep the previous parse's value when their key is absent.
				if (objTraffic.has("FirstFeatureLength"))
				 firstFeatureLength = objTraffic.getDouble("FirstFeatureLength");
				
				// Read total number of route points.
				JSONObject objRoutePoints = objTraffic
						.getJSONObject("RoutePoints");
				// TotalPoint sizes the point lists and the command array, and also gives the
				// destination command's index.
				pointCount = objRoutePoints.getInt("TotalPoint");
				// Parse route points.
				routePoints = new ArrayList(pointCount);
				// New lists replace the old ones rather than clearing them, so a list handed out
				// earlier keeps the old route.
				screenPoints = new ArrayList(pointCount);
				
				// parse points value
				String routePointsStr = objRoutePoints.getString("Points");
				// Points is a flat list: the first pair is absolute and the rest are deltas, all
				// in units of 1/100000 degree, e.g. "2574500,2818800,10,-5" gives the point
				// 25.745,28.188 followed by 25.7451,28.18795.
				String[] points = routePointsStr.split(",");
				// Use offset coordinates that are used to restore real
				// coordinates from relative coordinates.
				double offsetLatitude = Double.parseDouble(points[0]);
				double offsetLongitude = Double.parseDouble(points[1]);

				GeoPoint point = new GeoPoint((offsetLatitude / 100000),
						(offsetLongitude / 100000));

				routePoints.add(point);

				double previousLat = point.getLatitude();
				double previousLong = point.getLongitude();

				// We move <Latitude> and <Longitude> pair (index) as a point as
				// 1st Point as
				// a offset
				Point screenPoint = RouteNavigator.getInstance().getRouteCache()
						.geoToScreen(point);
				screenPoints.add(screenPoint);

				segmentDistances = new ArrayList(pointCount);
				totalDistance = 0.0;
				
				// Use relative coordinates
				for (int i = 2; i < points.length; i += 2) {

					// An odd number of tokens makes points[i + 1] throw, and the parse fails with
					// the points read so far kept.
					double relativeLatitude = Double.parseDouble(points[i]);
					double relativeLongitude = Double.parseDouble(points[i + 1]);
					previousLat += relativeLatitude / 100000;
					previousLong += relativeLongitude / 100000;
					GeoPoint nextPoint = new GeoPoint(previousLat, previousLong);
					
					// Calculate distance from the last added point to the new one
					int size = routePoints.size();
					// The step is taken before nextPoint is added, from the last point in the
					// list. For example, deltas 10,-5 give sqrt(0.0001² + 0.00005²) * 103 =
					// 0.01152, stored as 11.52.
					double latitudeStep = ((GeoPoint)routePoints.get(size - 1)).getLatitude() - previousLat;
					double longitudeStep = ((GeoPoint)routePoints.get(size - 1)).getLongitude() - previousLong;
	                // Degree distance multiplied by the constant 103; the list stores this value
	                // times 1000.
	                double segment = Math.sqrt(latitudeStep * latitudeStep + longitudeStep * longitudeStep) *103;
	                
	                // totalDistance keeps the unscaled value, a thousandth of what
	                // segmentDistances stores.
	                totalDistance+=segment;
	                
					// Add distance of new segment to list
	                segmentDistances.add(new Double(segment * 1000));

					// Add the point to points list
					routePoints.add(nextPoint);
					
					screenPoint = RouteNavigator.getInstance().getRouteCache().geoToScreen(nextPoint);
					screenPoints.add(screenPoint);
				}

				// Indexed by point index, so most entries stay null and only points carrying a
				// command are filled.
				commands = new NavigationCommand[pointCount];

				MapConfig.getInstance().isReady();
				
				// Read total number of all features.
				JSONObject objFeatureLists = objTraffic
						.getJSONObject("FeatureLists");
				// Parse total number of features.
				featureCount = objFeatureLists.getInt("TotalFeature");
				// Features are cleared here, but points and segment distances are replaced with
				// new lists earlier in the method.
				routeFeatures.clear();
				// Parse details of features.
				String strFeatures = objFeatureLists.getString("Features");
				String[] features = strFeatures.split(",");

				// Each feature uses three values: point index, feature index and length.
				for (int i = 0; i < features.length; ) {
					// A token count that is not a multiple of three throws here, and so does an
					// empty Features string.
					int featurePointsIndex = Integer.parseInt(features[i++]);
					int featureIndex = Integer.parseInt(features[i++]);
					double featureLength = Double.parseDouble(features[i++]);
					totalFeatureLength += featureLength;
					FeaturePoint featurePoint = new FeaturePoint(
							featurePointsIndex, featureIndex, featureLength);
					routeFeatures.add(featurePoint);
				}
				
				JSONObject objCommandLists = objTraffic

				.getJSONObject("CommandLists");
				commandCount = objCommandLists.getInt("TotalCommand");
				MapConfig.getInstance().isReady();
				
				// parse points value
				String strCommands = objCommandLists.getString("Commands");
				String[] commandsStr = strCommands.split(",");
				// i counts commands while j walks the token array; how many tokens a command
				// consumes depends on its value.
				for (int i = 0, j = 0; i < commandCount; i++) {
					int commandValue = Integer.parseInt(commandsStr[j++]);
					int commandIndex = 0;
					// Check if command is not valid.
					if (((commandValue >= 50) && (commandValue <= 68))
							|| ((commandValue >= 71) && (commandValue <= 88))) {
						// These values take only an index token and store no command, so their
						// point's entry stays null.
						commandIndex = Integer.parseInt(commandsStr[j++]);
					} else {

						// Values 30-32 are arrival commands placed on the last point; their own
						// index token is read past, not used.
						if ((commandValue >= 30) && (commandValue <= 32)) {

							// With TotalPoint 0 this index is -1, and the store below throws.
							commandIndex = pointCount - 1;

							String commandText = "";

							if (commandValue == 30)

								commandText = "Destination";

							else if (commandValue == 31)

								commandText = "Destination on your right";

							else if (commandValue == 32)

								commandText = "Destination on your left";

							NavigationCommand command = new NavigationCommand(

							commandValue, commandIndex, commandText, 0.0);

							// A later command on the same point overwrites this one.
							commands[commandIndex] = command;

							// skip the command's index field
							j++;

							continue;

						}

						// Every other value consumes four tokens: value, point index, text and
						// length.
						commandIndex = Integer.parseInt(commandsStr[j++]);

						String commandText = commandsStr[j++];

						double commandLength = Double.parseDouble(commandsStr[j++]);
						NavigationCommand command = new NavigationCommand(

						commandValue, commandIndex, commandText, commandLength);

						// An index at or past TotalPoint throws, leaving commands partly filled.
						commands[commandIndex] = command;

						continue;

					}
				}

			} else {
				return false;
			}

		} catch (Exception e) {
			MapConfig.getInstance().isReady();
			// Fields set before the failure keep their new values.
			return false;
		}
		return true;
	}

	/**
	 * Also clears the static instance, so anyone still holding this object has a detached copy.
	 */
	public final void reset() {
		pointCount = 0;
		// Cleared in place, so lists handed out since the last parse are emptied too.
		routePoints.clear();
		routeFeatures.clear();
		commands = null;
		totalFeatureLength = 0;
		// Cleared last, after the fields are reset.
		instance=null;
	}

	public final void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}
	
	public final double getTotalLength() {
		return this.totalLength;
	}

	public final double getTotalTrafficTime() {
		return this.totalTrafficTime;
	}

	public final int getPointCount() {
		return this.pointCount;
	}

	public final double getTrafficDelay() {
		return this.trafficDelay;
	}
	
	public final List getRoutePoints() {
		return this.routePoints;
	}
	
	public final NavigationCommand[] getCommands() {
		return this.commands;
	}
	
	public final List getSegmentDistances() {
		return this.segmentDistances;
	}

	public final String[] getFeatureTrafficTimes() {
		return this.featureTrafficTimes;
	}
	
	/**
	 * The parsed feature lengths are multiplied by 1000 when returned.
	 */
	public final double getLastFeatureLength() {
		// Stored as parsed; the factor is applied only on reading.
		return this.lastFeatureLength*1000;
	}
	
	public final double getFirstFeatureLength() {
		return this.firstFeatureLength*1000;
	}
	
	public final void updateTimestamp() {
		// The hh pattern is the 12-hour clock with no AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// Formatted in the default locale and time zone.
		this.timestamp = sdf.format(new Date());
	}
}
