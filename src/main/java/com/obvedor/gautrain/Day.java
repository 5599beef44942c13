/*
 * Loads the list of days, each an id and a name, from a days.json file under the app data
 * directory, and keeps it for later calls.
 */
package com.obvedor.gautrain;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obvedor.utils.FileUtils;

public final class Day {
	
	/**
	 * The first successful call reads Result.days and caches the list in a static field; later
	 * calls return that same list. On any failure the cache is reset to null and null is returned,
	 * so the next call tries again.
	 */
	public static ArrayList loadDays(Context context)
	{
		if(days == null)
		{
			days = new ArrayList();
			FileInputStream stream = null;
			
			try
			{
				String path = (new StringBuilder(String.valueOf(FileUtils.getAppDataDir(context)))).append("/data/days.json").toString();
				stream = new FileInputStream(new File(path));
				String json = FileUtils.readStream(stream);
				JSONObject response = new JSONObject(json);
				JSONObject result = response.getJSONObject("Result");
				JSONArray dayArray = result.getJSONArray("days");
				for(int i = 0; i < dayArray.length(); i++)
				{
					JSONObject day = dayArray.getJSONObject(i);
					Day item = new Day();
					item.id = day.getInt("id");
					item.name = day.getString("name");
					days.add(item);
				}
			}
			catch(Exception e)
			{
				days = null;
			}
			finally
			{
				try
				{
					if(stream != null)
						stream.close();
				}
				catch(Exception e1)
				{
				}
			}
		}
		return days;
	}
	
	public final int getId() { return id; }
	public final String getName() { return name; }
	/**
	 * Returns the name, so lists that render items by toString show it.
	 */
	public final String toString() { return name; }
	
	private int id;
	private String name;
	private static ArrayList days;

}
