/*
 * Loads the list of bus stops, each a name and a map point, from a busstops.json file under the
 * app data directory.
 */
package com.obvedor.gautrain;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obvedor.map.GeoPoint;
import com.obvedor.utils.FileUtils;

public final class BusStop {
	
	/**
	 * The file is reread on every call, and nothing is cached. It must hold an object Result with
	 * an array busstops whose entries give NAME, LATITUDE and LONGITUDE as strings. Any failure
	 * stops the loop and returns the stops read so far, so the result is never null but may be
	 * empty. The stream is closed in every case.
	 */
	public static ArrayList loadBusStops(Context context)
	{
		ArrayList stops = new ArrayList();
		FileInputStream stream = null;
		
		try
		{
			String path = (new StringBuilder(String.valueOf(FileUtils.getAppDataDir(context)))).append("/data/busstops.json").toString();
			stream = new FileInputStream(new File(path));
			String json = FileUtils.readStream(stream);
			JSONObject response = new JSONObject(json);
			JSONObject result = response.getJSONObject("Result");
			JSONArray stopArray = result.getJSONArray("busstops");
			for(int i = 0; i < stopArray.length(); i++)
			{
				JSONObject stop = stopArray.getJSONObject(i);
				BusStop busStop = new BusStop();
				String name = stop.getString("NAME");
				String lat = stop.getString("LATITUDE");
				String lon = stop.getString("LONGITUDE");
				double dLat = Double.parseDouble(lat);
				double dLon = Double.parseDouble(lon);
				// GeoPoint receives longitude first, then latitude.
				GeoPoint point = new GeoPoint(dLon, dLat);
				busStop.name = name;
				busStop.location = point;
				stops.add(busStop);
			}
		}
		catch(Exception e)
		{			
		}
		finally
		{
			try
			{
				if(stream != null)
					stream.close();
			}
			catch(Exception e)
			{				
			}
		}
		return stops;
	}
	
	public final String getName() { return name; }
	public final GeoPoint getLocation() { return location; }
	
	private String name;
	private GeoPoint location;
	private static AppPreferences store = AppPreferences.getInstance();

}
