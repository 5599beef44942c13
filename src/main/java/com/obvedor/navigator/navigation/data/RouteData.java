/*
 * Holds the active route as a lazily created singleton. parseNavigationData decodes a JSON route
 * into coordinates, screen points, step lengths, via points, timed feature points and navigation
 * commands, and parseRoadAndPoiData caches nearby road and POI records under key 4005 for getRoads
 * and getPois. As the route is followed, removePassedPoints trims the front of the point lists and
 * nextCommandIndex consumes commands and features from the front in pairs. With
 * setRecalculating(true), the next parse puts the new route in front of what remains and shifts
 * the kept indices against pointCount, the coordinate count saved by the previous parse.
 */
package com.obvedor.navigator.navigation.data;

import android.graphics.Point;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.GeoPoint;
import com.obvedor.navigator.navigation.RouteNavigator;
import com.obvedor.navigator.navigation.ViaPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RouteData
{
	/**
	 * Set from TotalPoint on a fresh parse, where it also sizes travelTimes; after a recalculation
	 * it becomes the merged coordinate count.
	 */
	private int totalPoints;
	private List points;
	private List coordinates;
	private List features;
	private List commands;
	private List poiList;

	private double totalTrafficTime;
	private double totalTravelTime;
	private String routeId;
	/**
	 * Comes from the optional TotalLength key and is 0 when that key is absent; it is separate
	 * from totalDistance, which is summed from the points.
	 */
	private double totalLength;
	/**
	 * Holds a single NavigationRecords under key 4005, written by parseRoadAndPoiData and read by
	 * getRoads and getPois.
	 */
	private HashMap cache;
	private String mapVersion;
	private String sourceName;

	/**
	 * Command ids 50–68 and 71–88 count as turns in both parse branches and in nextCommandIndex;
	 * ids 69 and 70 fall between the ranges and do not.
	 */
	private final int turnRangeStart = 50;
	private final int turnRangeEnd = 68;

	private final int altTurnRangeStart = 71;
	private final int altTurnRangeEnd = 88;

	/**
	 * Ids 30–32 mark destination commands; their index is set to the last route point, and a
	 * recalculation keeps the original one.
	 */
	private final int destinationCodeStart = 30;
	private final int destinationCodeEnd = 32;

	/**
	 * Indexed by route point; holds a feature's travel time at the point where that feature sits,
	 * and 0 elsewhere.
	 */
	private double[] travelTimes;
	/**
	 * Route points arrive as integers that are divided by this value.
	 */
	private double coordinateScale = 100000;
	private int totalCommands;
	/**
	 * Coordinate count left by the last point parse; the shift methods compare it with the current
	 * count to learn how far kept indices have moved.
	 */
	private int pointCount = 0;
	/**
	 * Holds one entry per step between consecutive coordinates, equal to the parse distance times
	 * 1000, so the recalculation path divides by 1000 to rebuild totalDistance.
	 */
	private List segmentLengths;
	private List viaPoints;
	private double totalFeatureTime = 0;
	private String rawData;
	private double totalDistance = 0;
	/**
	 * Only read by getRecalcThreshold; nothing here changes it.
	 */
	private int recalcThreshold = 100;
	private boolean parsed = false;
	private boolean hasError = false;
	/**
	 * Chooses the branch of parseNavigationData: false replaces the route, true puts the new data
	 * in front of what remains.
	 */
	private boolean recalculating = false;
	private double pendingDistance = 0;
    /**
     * These are the turn command and the feature taken by the last nextCommandIndex; a
     * recalculation moves both to the point where the new part joins the kept route.
     */
    private NavigationCommand currentCommand;
    private FeaturePoint currentFeature;
    private int totalFeatures;

	private static RouteData instance;


	public static RouteData getInstance()
	{
		// Created on the first call; reset nulls this field, so the next call builds a new object.
		if (instance == null)
		{
			instance = new RouteData();
		}

		return instance;
	}


	/**
	 * Initialise variables and assign new object references.
	 */
	private RouteData()
	{
        points = new ArrayList();
        coordinates = new ArrayList();
        features = new ArrayList();
        commands = new ArrayList();
		poiList = new ArrayList();
        segmentLengths = new ArrayList();
		viaPoints = new ArrayList();

        travelTimes = null;
        cache = new HashMap();
		
		currentCommand = null;
		currentFeature = null;
	}


	/**
	 * Shift the Route Feature indices
	 */
	private void shiftFeatureIndices()
	{
		// This is the net change in coordinate count since the last parse, meaning points removed
		// minus points just put in front. For example, with pointCount 100, 21 points removed and
		// 5 put in front, 84 remain, giving a shift of 16. A kept feature at old index 40 then
		// becomes 24, which is 40 - 21 + 5.
		int shiftIndex = pointCount - coordinates.size();
		
		String inf = "Previous size..." + pointCount;
		MapConfig.getInstance().isDebugEnabled();
		
		inf = "Shifting index....." + shiftIndex;
		MapConfig.getInstance().isDebugEnabled();

		// Only features already held are shifted; the new route's features are inserted afterwards
		// with indices that already count from the new start.
		if (shiftIndex > 0)
		{
			for (int i = 0; i < features.size(); i++)
			{
				if (((FeaturePoint)features.get(i)).getIndex() -  shiftIndex < 0)
				{
					MapConfig.getInstance().isDebugEnabled();
				}
				
				((FeaturePoint)features.get(i)).setIndex(((FeaturePoint)features.get(i)).getIndex() - shiftIndex);
			}
		}
		else if (shiftIndex < 0)
		{
			for (int i = 0; i < features.size(); i++)
			{
				((FeaturePoint)features.get(i)).setIndex(((FeaturePoint)features.get(i)).getIndex() + Math.abs(shiftIndex));
			}
		}
	}
	
	
	/**
	 * Shift the Command indices
	 */
	private void shiftCommandIndices()
	{
		// Uses the same net shift as shiftFeatureIndices; the loop stops before the last command,
		// the destination, whose index parseNavigationData sets to the last point afterwards.
		int shiftIndex = pointCount - coordinates.size();
		
		if (shiftIndex > 0)
		{
			for (int i = 0; i < commands.size() - 1; i++)
			{
				((NavigationCommand)commands.get(i)).setIndex(((NavigationCommand)commands.get(i)).getIndex() - shiftIndex);
			}
		}
		else if (shiftIndex < 0)
		{
			for (int i = 0; i < commands.size() - 1; i++)
			{
				((NavigationCommand)commands.get(i)).setIndex(((NavigationCommand)commands.get(i)).getIndex() + Math.abs(shiftIndex));
			}
		}
	}

	
	/**
	 * Get the total distance calculated from the route points while parsing.
	 * 
	 * @return
	 */
	public final double getTotalDistance()
	{
		// The value is in the parse's distance unit, the step times 103, and removePassedPoints
		// does not reduce it.
		return totalDistance;
	}

	
	/**
	 * Determine which commands were like a turn command.
	 * Skip the others.
	 * @param index 
	 * 
	 * @return
	 */
	public final int nextCommandIndex(int index)
	{
		// Stays -1 when no turn is left, for example when only the destination remains, because
		// ids 30–32 are not turns.
		int result = -1;
		
		try
		{
			// Drops commands whose index lies behind the given point. Each dropped command also
			// drops the front feature, so the two lists are consumed in pairs by position and not
			// matched by id or index.
			while (commands.size() > 0 && ((NavigationCommand)commands.get(0)).getIndex() < index)
			{
				commands.remove(0);
				
				if (features.size() > 0)
				{
					String inf = "Removing feature....." + ((FeaturePoint)features.get(0)).getIndex();
					MapConfig.getInstance().isDebugEnabled();

					features.remove(0);
				}
			}
			
			// Next it skips non-turn commands, each again with one feature, until a turn is found.
			// For example, with commands (id 10, index 5), (52, 12), (30, 20) and index 8, the
			// first is dropped as passed, and 52 is a turn, so 12 is returned.
			while (commands.size() > 0)
			{
				// This reads the command id, which is what the turn ranges test, not the
				// commandType field.
				int commandType = ((NavigationCommand)commands.get(0)).getId();
	
				if ((commandType >= turnRangeStart && commandType <= turnRangeEnd) ||
						(commandType >= altTurnRangeStart && commandType <= altTurnRangeEnd))
				{
					MapConfig.getInstance().isDebugEnabled();
					
					this.currentCommand = (NavigationCommand)commands.remove(0);
					
					if (features.size() > 0)
					{
						this.currentFeature = (FeaturePoint)features.remove(0);
					}
						
					result =  this.currentCommand.getIndex();
					break;
				}
				else
				{
					commands.remove(0);
					
					if (features.size() > 0)
					{
						features.remove(0);
					}
				}
			}
	
			return result;

		}
		catch (Exception e)
		{
			// Any exception is reported as -1, the same result as no turn remaining.
			return -1;
		}
	}

	
	/**
	 * Set recalculating state
	 * 
	 * @param recalculating
	 */
	public final void setRecalculating(boolean recalculating)
	{
		this.recalculating = recalculating;
	}
	
	
	/**
	 * Parse the navigation data using JSONObject.
	 * Data used in Navigation, i.e. Command, Points, 
	 * Features are parsed in this method.
	 * 
	 * @param navigationData
	 * @return
	 */
	public final boolean parseNavigationData(String navigationData)
	{
		JSONObject json = null;
		// Stored before the empty check, so rawData also holds input that is then rejected.
		rawData = navigationData;
		
		// Parse route data
		if (!recalculating)
		{
			// Parse route data
			try
			{
				hasError = false;
				pendingDistance = 0;
	
				// Null or blank input fails without touching the lists, but hasError and
				// pendingDistance have already been reset.
				if (navigationData == null || navigationData.trim().equals(""))
				{
					return false;
				}

				String inf = "Navigation Data before parse: " + navigationData;
				MapConfig.getInstance().isDebugEnabled();

				// A missing key, a bad number or a short token list throws and the catch returns
				// false; lists replaced before the failure stay replaced.
				json = new JSONObject(navigationData);
		
				JSONObject routePoints = json.getJSONObject("RoutePoints");
		        totalPoints = routePoints.getInt("TotalPoint");
		        
		        // One string is reused for the three optional keys, and each value is 0 when its
		        // key is absent.
		        String traffic = "TotalTrafficTime";
	
		        if (json.has(traffic))
		        {
		        	totalTrafficTime = json.getDouble(traffic);
		        }
		        else
		        {
		        	totalTrafficTime = 0;
		        }
		        
		        traffic = "TotalTravelTime";
		        
		        if (json.has(traffic))
		        {
		        	totalTravelTime = json.getDouble(traffic);
		        }
		        else
		        {
		        	totalTravelTime = 0;
		        }
		        
		        traffic = "TotalLength";
		        
		        if (json.has(traffic))
		        {
		        	totalLength = json.getDouble(traffic);
		        }
		        else
		        {
		        	totalLength = 0;
		        }
		        
		        // Read via points
				
				String[] viaString = null;
				
				// ViaPoints is required. An empty string gives no via points; otherwise it is a
				// comma list of coordinate indices that must be ascending, because only the next
				// pending index is compared.
				if (json.getString("ViaPoints").length() > 0)
				{
					viaString = json.getString("ViaPoints").split(",");
				}
				
				inf = "String  " + json.getString("ViaPoints");
				MapConfig.getInstance().isDebugEnabled();
				
				viaPoints.clear();
		        
		        inf = "Total length " + totalLength;
		        MapConfig.getInstance().isDebugEnabled();
		
				// New lists replace the old ones, so lists obtained earlier from the getters keep
				// the previous route.
				coordinates = new ArrayList(totalPoints);
				// Points is a flat comma list: the first x,y pair is absolute, and each later pair
				// is a delta added to the running sums. For example, 1000000,2000000,25,-40 gives
				// (10.0, 20.0) and then (10.00025, 19.9996).
				String[] xyValues = routePoints.getString("Points").split(",");
									
				int combinedX = Integer.parseInt(xyValues[0]);
				int combinedY = Integer.parseInt(xyValues[1]);
				int xValue = Integer.parseInt(xyValues[0]);
				int yValue = Integer.parseInt(xyValues[1]);
				
				inf = "Start longitude...  " + xValue / coordinateScale;
				MapConfig.getInstance().isDebugEnabled();
				
				inf = "Start latitude....   " + yValue / coordinateScale;
				MapConfig.getInstance().isDebugEnabled();
				
				GeoPoint start = new GeoPoint(xValue / coordinateScale, yValue / coordinateScale);
				coordinates.add(start);
				
				double longitude; 
				double latitude; 
				
				int viaNextIndex = 0;
				
				if (viaString != null && viaString.length > 0)
				{
					// A via index of 0 matches the start point.
					if ((coordinates.size() - 1) == Integer.parseInt(viaString[viaNextIndex]))
					{
						ViaPoint vP = new ViaPoint((GeoPoint)coordinates.get(0), Integer.parseInt(viaString[viaNextIndex]));
						viaPoints.add(vP);
						viaNextIndex++;
					}
				}
				
				points = new ArrayList(totalPoints);
				Point p = null;

				// Each coordinate also gets a screen point from the route cache, so points stays
				// index-aligned with coordinates.
				p = RouteNavigator.getInstance().getRouteCache().geoToScreen(start);
				points.add(p);
				
				segmentLengths = new ArrayList(totalPoints);
				
				totalDistance = 0;

				// Steps two tokens at a time and reads i + 1, so an odd token count throws and the
				// parse fails.
				for (int i = 2; i < xyValues.length; i += 2)
				{
					int x = Integer.parseInt(xyValues[i]);
					int y = Integer.parseInt(xyValues[i + 1]);

					combinedX += x;
					combinedY += y;

					xValue = combinedX;
					yValue = combinedY;
					
					longitude = (double)xValue / coordinateScale; 
					latitude = (double)yValue / coordinateScale; 	
						
					GeoPoint g = new GeoPoint(longitude, latitude);
					
					int pSize =  coordinates.size();
					
					double segment = Math.sqrt((double)((((GeoPoint)coordinates.get(pSize - 1)).getLatitude() - (double)xValue / coordinateScale) *
															   (((GeoPoint)coordinates.get(pSize - 1)).getLatitude() - (double)xValue / coordinateScale)
															   + ((((GeoPoint)coordinates.get(pSize - 1)).getLongitude() - (double)yValue / coordinateScale) *
															   (((GeoPoint)coordinates.get(pSize - 1)).getLongitude() - (double)yValue / coordinateScale))));
					
					// Adds the step times 103 to totalDistance and stores the same value times
					// 1000 in segmentLengths, giving one length fewer than there are coordinates.
					totalDistance += (segment * 103.0);

					segmentLengths.add(new Double(segment * 103.0 * 1000.0));

					coordinates.add(g);
					
					// Via indices are coordinate positions, checked right after each point is
					// added.
					if (viaString != null && viaNextIndex < viaString.length)
					{
						if ((coordinates.size() - 1) == Integer.parseInt(viaString[viaNextIndex]))
						{
							ViaPoint vP = new ViaPoint((GeoPoint)coordinates.get(coordinates.size() - 1), Integer.parseInt(viaString[viaNextIndex]));
							viaPoints.add(vP);
							viaNextIndex++;
						}
					}
					

					p = RouteNavigator.getInstance().getRouteCache().geoToScreen(g);
					
					points.add(p);
				}
				
				pointCount =  coordinates.size();
				
				inf = "Via point size....." + viaPoints.size();
				MapConfig.getInstance().isDebugEnabled();

				// Sized by the declared TotalPoint, so a feature index at or beyond it throws and
				// fails the parse.
				travelTimes = new double[totalPoints];
				
				inf = "totalDistance : "  + totalDistance;
				MapConfig.getInstance().isDebugEnabled();
				
		        JSONObject routeFeatures = json.getJSONObject("FeatureLists");
		        totalFeatures = routeFeatures.getInt("TotalFeature");
		
				features = new ArrayList(totalFeatures);
				
				String[] featureValues = routeFeatures.getString("Features").split(",");
				totalFeatureTime = 0;
		
				// Features are id,index,time triples, where the index is a route point position.
				for (int i = 0; i < featureValues.length; i += 3)
				{
					int fId = Integer.parseInt(featureValues[i]);
					int fIndex = Integer.parseInt(featureValues[i + 1]);
					double fTime = Double.parseDouble(featureValues[i + 2]);
					// This route's own feature times, from zero.
					totalFeatureTime += fTime;
		
					FeaturePoint f = new FeaturePoint(fId, fIndex, fTime);
		
					features.add(f);
					travelTimes[fIndex] = fTime;
				}
		
		        JSONObject routeCommands = json.getJSONObject("CommandLists");
		        totalCommands = routeCommands.getInt("TotalCommand");
		
				commands = new ArrayList(totalCommands);
				String[] commandValues = routeCommands.getString("Commands").split(",");
	
				int cId; 
				int cIndex; 
				double len;
				int label;
				
				// Command records vary in width; k tracks the token position, and the loop's k++
				// also consumes one token. Turns take two tokens (id, index), destinations take
				// two (id plus one ignored token), and others take four (id, index, road name,
				// length). For example, 52,10,30,0,5,14,Main St,0.4 with TotalCommand 3 reads a
				// turn at 10, then a destination, then command 5 at 14 on Main St with length 0.4.
				for (int i = 0, k  = 0; i < totalCommands; i++, k++)
				{
					cId = Integer.parseInt(commandValues[k]);
					k+=1;
		
					if ((cId >= turnRangeStart && cId <= turnRangeEnd) || 
							(cId >= altTurnRangeStart && cId <= altTurnRangeEnd))
					{
						cIndex = Integer.parseInt(commandValues[k]);
						commands.add(new NavigationCommand(cId, cIndex, NavigationCommand.TYPE_TURN));
					}
					else if (cId >= destinationCodeStart && cId <= destinationCodeEnd)
					{
						// A destination sits on the last point, takes its description from the id
						// and has no length.
						label = totalPoints - 1;
						
						String desc = "";
						
						if (cId == 30)
						{
							desc = "Destination";
						}
						else if (cId == 31)
						{
							desc = "Destination on your right";
						}
						else if (cId == 32)
						{
							desc = "Destination on your left";
						}
						
						commands.add(new NavigationCommand(cId, label, desc, 0));
					}
					else
					{
						cIndex = Integer.parseInt(commandValues[k]);
		
						k+=1;
		
						String roadName = commandValues[k];
		
						k+=1;
		
						len = Double.parseDouble(commandValues[k]);
						commands.add(new NavigationCommand(cId, cIndex, roadName, len));
					}
				}
				
				// The fresh-parse path returns here, so the totals and the last-command step after
				// the branches run only for a recalculation.
				return true;
			}
			catch (Exception e)
			{
				String exc = "443 Exception: " + e.getMessage();
				MapConfig.getInstance().isDebugEnabled();
				
				return false;
			}
		}
		else
		{
			try
			{
				hasError = false;
				pendingDistance = 0;
	
				if (navigationData == null || navigationData.trim().equals(""))
				{
					return false;
				}

				String inf = "Navigation Data before parse during recalculation: " + navigationData;
				
				MapConfig.getInstance().isDebugEnabled();
			
				// Recalculate total distance
				totalDistance = 0;
				
				// The new route is prepended to what remains, so the distance starts from the
				// stored segment lengths of the remaining points, in metres, as kilometres.
				for (int i = 0; i < segmentLengths.size(); i++)
				{
					totalDistance += (Double)segmentLengths.get(i) / 1000.0;
				}				
				
				// Only RoutePoints, FeatureLists and CommandLists are read here; totalLength,
				// totalTrafficTime and the via points stay as they were.
				json = new JSONObject(navigationData);

				JSONObject routePoints = json.getJSONObject("RoutePoints");

				String[] xyValues = routePoints.getString("Points").split(",");
									
				int combinedX = Integer.parseInt(xyValues[0]);
				int combinedY = Integer.parseInt(xyValues[1]);
				int xValue = Integer.parseInt(xyValues[0]);
				int yValue = Integer.parseInt(xyValues[1]);
				
				double longitude = (double)xValue / coordinateScale; 
				double latitude = (double)yValue / coordinateScale; 	
						
				GeoPoint startPoint = new GeoPoint(longitude, latitude);

				// The new route goes in front of the remaining points: its start at 0 and each
				// later point at pointIndex, so after n new points the kept route starts at index
				// n.
				coordinates.add(0, startPoint);

				Point p = RouteNavigator.getInstance().getRouteCache().geoToScreen(startPoint);
				
				points.add(0, p);
				
				int pointIndex = 1;
				
				for (int i = 2; i < xyValues.length; i += 2)
				{
					int x = Integer.parseInt(xyValues[i]);
					int y = Integer.parseInt(xyValues[i + 1]);

					combinedX += x;
					combinedY += y;

					xValue = combinedX;
					yValue = combinedY;

					longitude = (double)xValue/ coordinateScale; 
					latitude = (double)yValue / coordinateScale; 	
											
					GeoPoint g = new GeoPoint(longitude, latitude);

					// Measures from the previously inserted new point at pointIndex - 1, not from
					// the kept route.
					double segment = Math.sqrt((double)((((GeoPoint)coordinates.get(pointIndex - 1)).getLatitude() - (double)xValue / coordinateScale) *
															   (((GeoPoint)coordinates.get(pointIndex - 1)).getLatitude() - (double)xValue / coordinateScale)
															   + ((((GeoPoint)coordinates.get(pointIndex - 1)).getLongitude() - (double)yValue / coordinateScale) *
															   (((GeoPoint)coordinates.get(pointIndex - 1)).getLongitude() - (double)yValue / coordinateScale))));
					
					totalDistance += (segment * 103.0);
		
					// Inserted at pointIndex - 1 so the new steps come before the kept ones in
					// segmentLengths.
					segmentLengths.add(pointIndex - 1, new Double(segment * 103.0 * 1000.0));
		
					coordinates.add(pointIndex, g);

					p = RouteNavigator.getInstance().getRouteCache().geoToScreen(g);
					
					points.add(pointIndex, p);

					pointIndex++;
				}
				
				// Must run after the new points are in and before pointCount is updated, because
				// both shifts measure against the previous count.
				shiftFeatureIndices();
				
				if (currentFeature != null)
				{
					// pointIndex - 1 is the last new point, where the new part meets the kept
					// route.
					currentFeature.setIndex(pointIndex-1);
				}
				
				shiftCommandIndices();

				if (currentCommand != null)
				{
					currentCommand.setIndex(pointIndex-1);
				}

				pointCount =  coordinates.size();

				// Rebuilt at the new coordinate count and refilled from every feature below, so
				// kept and new features land at their current indices.
				travelTimes = new double[coordinates.size()];
				
				JSONObject routeFeatures = json.getJSONObject("FeatureLists");
		
				// New features go in front, in their given order; their indices are not shifted
				// because they already count from the new start at 0.
				int insertIndex = 0;
				
				String[] featureValues = routeFeatures.getString("Features").split(",");
		
				for (int i = 0; i < featureValues.length; i += 3)
				{
					int fId = Integer.parseInt(featureValues[i]);
					int fIndex = Integer.parseInt(featureValues[i + 1]);
					double fTime = Double.parseDouble(featureValues[i + 2]);
		
					FeaturePoint f = new FeaturePoint(fId, fIndex, fTime);
		
					features.add(insertIndex, f);
					insertIndex++;
				}
				
				// The total is the kept and new features' times; it is copied into totalFeatureTime below.
				totalTravelTime = 0;
				for (int i = 0; i < features.size(); i++)
				{
					travelTimes[((FeaturePoint)features.get(i)).getIndex()] = ((FeaturePoint)features.get(i)).getTravelTime();
					totalTravelTime += ((FeaturePoint)features.get(i)).getTravelTime();
				}
				
				JSONObject routeCommands = json.getJSONObject("CommandLists");
				
		        insertIndex = 0;

				String[] commandValues = routeCommands.getString("Commands").split(",");
	
				int cId; 
				int cIndex; 
				double len;

				// Uses the same variable-width reading as the fresh parse, with TotalCommand read
				// on each pass; new commands go in front, in order.
				for (int i = 0, k = 0; i < routeCommands.getInt("TotalCommand"); i++, k++)
				{
					cId = Integer.parseInt(commandValues[k]);
					k+=1;
		
					if ((cId >= turnRangeStart && cId <= turnRangeEnd) || 
							(cId >= altTurnRangeStart && cId <= altTurnRangeEnd))
					{
						cIndex = Integer.parseInt(commandValues[k]);
						commands.add(insertIndex, new NavigationCommand(cId, cIndex, NavigationCommand.TYPE_TURN));
						insertIndex+=1;
					}
					else if (cId >= destinationCodeStart && cId <= destinationCodeEnd)
					{
						// The destination command is kept from the original route
					}
					else
					{
						cIndex = Integer.parseInt(commandValues[k]);
		
						k+=1;
		
						String roadName = commandValues[k];
		
						k+=1;
		
						len = Double.parseDouble(commandValues[k]);
						commands.add(insertIndex, new NavigationCommand(cId, cIndex, roadName, len));
						insertIndex+=1;
					}
				}
				
			}
			catch (Exception e)
			{
				String exc = "443 Exception: " + e.getMessage();
				MapConfig.getInstance().isDebugEnabled();
				
				return false;
			}
		}
		
		// totalFeatureTime becomes the sum built above, and the three counts follow the merged
		// lists.
		this.totalFeatureTime = totalTravelTime;
		totalCommands = commands.size();
		totalPoints = coordinates.size();
		totalFeatures = features.size();
		
		// The last command is the destination kept from the earlier route; moving it to the final
		// point keeps it at the end after the point count changed. This relies on at least one
		// command being present.
		NavigationCommand command = (NavigationCommand)commands.get(commands.size() - 1);
		command.setIndex(totalPoints - 1);
		
		return true;
	}

	
	/**
	 * Get Total Feature Time
	 * 
	 * @return
	 */
	public final double getTotalFeatureTime()
	{
		return this.totalFeatureTime;
	}
	
	
	/**
	 * Remove passed points. Don't use points behind the current position.
	 * 
	 * @param index
	 */
	public final void removePassedPoints(int index)
	{
		
		String inf = "Removing index.....  " + index;
		MapConfig.getInstance().isDebugEnabled();
		
		// Drops index leading entries from all three lists, then one more coordinate and screen
		// point but no length. For example, 10 coordinates with 9 lengths and index 3 leave 6 of
		// each, so the first remaining length belongs to the step into the first remaining point.
		// Features and commands keep their old indices until a recalculation shifts them.
		for (int i = 0; i < index; i++)
		{
			coordinates.remove(0);
			points.remove(0);
			segmentLengths.remove(0);
		}
		
		coordinates.remove(0);	
		points.remove(0);	
	}
	
	
	/**
	 * Parse the road data.
	 * Roads and poi road type data are parsed using JSONArray.
	 * POI list objects are parsed using JSONObject.
	 * The parsed Roads data is cached and Poi data stored in a list.
	 * 
	 * @param roadData
	 * @return
	 */
	public final boolean parseRoadAndPoiData(String roadData)
	{		
		// Any JSON or number error returns false; the cache is written only after the whole array
		// parses, though poiList may already be cleared and partly refilled.
		try
		{
			// Parse road data
			JSONArray json = new JSONArray(roadData);
			NavigationRecords navigationRec = new NavigationRecords();
	
			// Each element is a layer with Name and Records; only the configured routing and POI
			// layer names are read, matched ignoring case, and other layers are skipped.
			for (int i = 0; i < json.length(); i++)
			{
				JSONObject layerObj = json.getJSONObject(i);
	
				if (layerObj.getString("Name").equalsIgnoreCase(MapConfig.getInstance().getRoutingLayerName()))
				{
					JSONArray roadArr = layerObj.getJSONArray("Records");
					navigationRec.resetTypeCode();
					
					List roads = new ArrayList();
					List items = null;

					for (int rec = 0; rec < roadArr.length(); rec++)
					{
						JSONObject record = roadArr.getJSONObject(rec);
	
						String posList = record.getString("PositionList");
						List geoList;
	
						// PositionList holds space-separated pairs, and an odd count throws.
						String[] coords = posList.trim().split(" ");
	
						String roadName = record.getString("label");
						String catDesc = record.getString("CATEGORY");
	
						if (roadName.trim().equals(""))
						{
							roadName = "(No Name Road)";
						}
	
						// Any category other than the street type, compared ignoring case, is
						// stored as a highway.
						if (catDesc.equalsIgnoreCase(RoadInfo.TYPE_STREET))
						{
							catDesc = RoadInfo.TYPE_STREET;
						}
						else
						{
							catDesc = RoadInfo.TYPE_HIGHWAY;
						}
	
						geoList = new ArrayList();
						items = new ArrayList();
	
						for (int i2 = 0; i2 < coords.length; i2 += 2)
						{
							double longitude = Double.parseDouble(coords[i2].trim());
							double latitude = Double.parseDouble(coords[i2 + 1].trim());
	
							GeoPoint g = new GeoPoint(longitude, latitude);
							geoList.add(g);
	
							Point p = RouteNavigator.getInstance().getRouteCache().geoToScreen(g);
	
							items.add(p);
						}
	
						RoadInfo  rI = new RoadInfo(roadName, catDesc, geoList);
						rI.setItems(items);
						roads.add(rI);
					}
					
					navigationRec.setRoads(roads);
				}
				else if (layerObj.getString("Name").equalsIgnoreCase(MapConfig.getInstance().getNavPoiLayer()))
				{
					// Parse POI data
					JSONArray poiArr = layerObj.getJSONArray("Records");
					// poiList is cleared and refilled in place, and the same list is handed to the
					// records, so clearRouteData and reset also empty the cached POI list.
					poiList.clear();
					
					String inf = "POI Parsing..... : Total : " + poiArr.length();
					MapConfig.getInstance().isDebugEnabled();

					for (int rec = 0; rec < poiArr.length(); rec++)
					{
						JSONObject record = poiArr.getJSONObject(rec);
						String positionList = record.getString("PositionList");
						
		
						// Only the first coordinate pair of a POI is used, and its label must
						// parse as an integer id.
						String[] coords = positionList.trim().split(" ");
		
						double longitude = Double.parseDouble(coords[0].trim());
						double latitude = Double.parseDouble(coords[1].trim());

						GeoPoint geoData = new GeoPoint(longitude, latitude);
						
						int id = record.getInt("label");
						String category = record.getString("CATEGORY");

						PoiData poi = new PoiData(geoData, id, category);

						poiList.add(poi);
					}
					
					navigationRec.setPois(poiList);
				}
			}
	
			// Stored even when neither layer appeared, which leaves the records' empty default
			// lists.
			cache.put(4005, navigationRec);

		}
		catch (Exception e)
		{
			String err = "Exception: " + e.toString();
			MapConfig.getInstance().isDebugEnabled();
			
			return false;
		}
		
		return true;
	}


	/**
	 * Set the route id.
	 *
	 * @param routeID
	 */
	public final void setRouteId(String routeID)
	{
		this.routeId = routeID;
	}


	/**
	 * Reset totalPoints and clear lists.
	 */
	public final void reset()
	{
		// Also drops the singleton, so getInstance next builds a fresh object, and a caller still
		// holding this one keeps a cleared object; points and segmentLengths are left as they are.
		totalPoints = 0;
		coordinates.clear();
		features.clear();
		commands.clear();
		poiList.clear();
		viaPoints.clear();
		cache.clear();
		this.totalFeatureTime = 0;
		routeId = null;
		instance = null;
	}


	/**
	 * Set the source name.
	 *
	 * @param sourceName
	 */
	public final void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}


	/**
	 * Clear the route data objects.
	 */
	public final void clearRouteData()
	{
		// Clears only coordinates, points, the cache and POIs; features, commands and segment
		// lengths stay.
		coordinates.clear();
		points.clear();
		cache.clear();
		poiList.clear();
	}


	/**
	 * Set the map version used by the route.
	 *
	 * @param version
	 */
	public final void setMapVersion(String version)
	{
		this.mapVersion = version;
	}


	/**
	 * Get the lengths between each segment
	 *
	 * @return
	 */
	public final List getSegmentLengths()
	{
		return segmentLengths;
	}


	/**
	 * Method used for getting the parsed coordinate list.
	 *
	 * @return
	 */
	public final List getCoordinates()
	{
		return coordinates;
	}


	/**
	 * Get the list of track points calculated for the points.
	 *
	 * @return
	 */
	public final List getPoints()
	{
		return points;
	}


	/**
	 * Get the totalPoints value.
	 *
	 * @return
	 */
	public final int getTotalPoints()
	{
		return totalPoints;
	}


	/**
	 * Get the list of navigation commands for the current route.
	 *
	 * @return
	 */
	public final List getCommands()
	{
		return commands;
	}


	/**
	 * Method used for getting the List of road records.
	 *
	 * @return
	 */
	public final List getRoads()
	{
		List POIList = null;

		try
		{
			// When nothing is cached, the null record throws in the next call, and the catch
			// returns null.
			NavigationRecords cRecords = (NavigationRecords)cache.get(4005);

			POIList = cRecords.getRoads();

			return POIList;
		}
		catch (Exception e)
		{
			return POIList;
		}
	}


	/**
	 * Method used for getting the List of POI records.
	 *
	 * @return
	 */
	public final List getPois()
	{
		List POIList = null;

		try
		{
			NavigationRecords cRecords = (NavigationRecords)cache.get(4005);

			POIList = cRecords.getPois();

			return POIList;
		}
		catch (Exception e)
		{
			return POIList;
		}
	}


	/**
	 * Get the feature list for the current route.
	 *
	 * @return
	 */
	public final List getFeatures()
	{
		return features;
	}


	/**
	 * Get the total length of the route.
	 *
	 * @return
	 */
	public final double getTotalLength()
	{
		return totalLength;
	}


	/**
	 * Get the total traffic time for the route.
	 *
	 * @return
	 */
	public final double getTotalTrafficTime()
	{
		return totalTrafficTime;
	}


	/**
	 * Get the recalculation threshold.
	 *
	 * @return
	 */
	public final int getRecalcThreshold()
	{
		return recalcThreshold;
	}


	/**
	 * Return route id
	 * @return
	 */
	public final String getRouteId()
	{
		return routeId;
	}



	/**
	 * Indexed by route point and sized by the last parse; nonzero only where a feature sits.
	 */
	public final double[] getTravelTimes()
	{
		return travelTimes;
	}


	/**
	 * Get the list of parsed Via points.
	 *
	 * @return
	 */
	public final List getViaPoints()
	{
		return viaPoints;
	}
}
