/*
 * Loads one timetable JSON file, chosen by from-station, to-station and type, and keeps its
 * "Result" object in a singleton for later readers such as TimetableLoadTask. Each load replaces
 * the previous result and leaves null when the file is missing or unreadable.
 */
package com.obvedor.gautrain;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import com.obvedor.utils.FileUtils;

/**
 * Holds the "Result" object of the last loaded timetable file.
 */
public final class TimetableCache {
    
    public static ArrayList cachedList = null;
    
    private static TimetableCache instance = null;

    private JSONObject result;
  
    public static TimetableCache getInstance() {
        if (instance == null) {
            instance = new TimetableCache();
        }
        return instance;
    }

    private TimetableCache() {        
    }

    public void loadTimetable(Context context, int fromStation, int  toStation, int type) {

    	// A failed load must not leave the previous pair's timetable behind.
    	this.result = null;
    	FileInputStream fis = null;
		try {
			
			// Example: from 3, to 7 and type 1 read <app data dir>/data/timetable_3_7_1.json.
			String data_path = FileUtils.getAppDataDir(context) +  "/data/" + "timetable_" + fromStation + "_" + toStation + "_" +  type + ".json";

			File file = new File(data_path);
			fis = new FileInputStream(file);

			String data = FileUtils.readStream(fis);

			JSONObject json = new JSONObject(data);

			this.result = json.getJSONObject("Result");
		} catch (Exception e) {		
		}  finally {
			if(fis != null){
				try{
					fis.close();
				}catch(Exception ex){
					
				}
			}
		}


    }
    
    public JSONObject getResult() {
        // Null before the first load and after any failed load.
        return this.result;
    }
    
}
