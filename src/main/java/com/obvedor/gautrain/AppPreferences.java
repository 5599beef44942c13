/*
 * Keeps app settings in one private SharedPreferences file and also holds an in-memory active
 * flag. Callers reach it through a lazily created singleton. Every read and write method first
 * opens the preferences file from the Context it is given, if none is open yet. It then either
 * reads the value with a fixed default or writes it through an editor that is committed at once.
 * The opened handle is kept for later calls, so the Context passed on the first file access
 * decides where all later values come from.
 */
package com.obvedor.gautrain;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application preferences stored in SharedPreferences
 */
public final class AppPreferences {

    /**
     * Name of the preferences file that every accessor below opens in private mode.
     */
    public static String prefsFileName = "gautrain";
    public static String fileCopiedKey = "fileCopiedFromAssert";
    public static String dataVersionKey = "currentDataVersion";

    /**
     * Returned by getDataVersion while no version has been stored.
     */
    public static int defaultDataVersion = 2;
    
    public static String dataZipName = "data.zip";

    /**
     * Created by the first getInstance call and returned to every later one.
     */
    private static AppPreferences instance = null;

    /**
     * Opened lazily by whichever accessor runs first and reused afterwards; null until then.
     */
    private SharedPreferences prefs;
    
    private String serverUrl = "http://transit-mobile.example/MobileServer/";
    /**
     * Held only in memory, so it starts false each time the process starts and is never written to
     * the preferences file.
     */
    private boolean active = false;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private AppPreferences() {        
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }    
    
    public void setDataVersion(Context context, int version) {
        
        // Every accessor repeats this open-on-first-use step, so any of them can safely be the
        // first one called.
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor e = prefs.edit();

        e.putInt(dataVersionKey, version);
        
        // commit writes synchronously, so the stored value is on disk by the time this method
        // returns.
        e.commit();
        
    }
    
    public void setFileCopied(boolean copied, Context context) {
        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor e = prefs.edit();

        e.putBoolean(fileCopiedKey, copied);
        
        e.commit();
        
    }
    
    public boolean isFileCopied(Context context) {        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        // Reports false until setFileCopied(true, ...) has stored a value.
        return prefs.getBoolean(fileCopiedKey, false);      
    }
    
    public int getDataVersion(Context context){
    	if(prefs == null){
    		prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    	}
        // Example: on a fresh install nothing is stored yet, so this returns defaultDataVersion,
        // which is 2.
        return prefs.getInt(dataVersionKey, defaultDataVersion);      
    }
    
    public void setAcceptedDisclaimer(Context context, int versionCode) {
        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor e = prefs.edit();

        e.putInt("AcceptedDisclaimer", versionCode);
        
        e.commit();
        
    }
    
    public int getAcceptedDisclaimer(Context context) {        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        // -1 means no disclaimer version has been accepted yet; SaveVersionClickListener stores
        // app version codes here.
        return prefs.getInt("AcceptedDisclaimer", -1);      
    }
    
    public void setFromStation(Context context, int id){
    	if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor e = prefs.edit();

        e.putInt("fromStation", id);
        
        e.commit();
    }
    
    public int getFromStation(Context context){
    	if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

    	// Defaults to 0 when nothing is stored, whereas getToStation defaults to -1.
    	return prefs.getInt("fromStation", 0);    	
    }
    
    public void setToStation(Context context, int id){
    	if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        } 
    	SharedPreferences.Editor e = prefs.edit();

        e.putInt("toStation", id);
        
        e.commit();
    }
    
    public int getToStation(Context context){
    	if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }

    	return prefs.getInt("toStation", -1);     	
    }
    

    /**
     * Writes a string under any key, so the keys read by the fixed getters, such as
     * "etag_for_alert", can also be written through here.
     */
    public void setString(Context context, String key, String value) {        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        
        SharedPreferences.Editor e = prefs.edit();

        e.putString(key,value);
        
        e.commit();
        
    }

    public void setAlertData(Context context, String data) {        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        
        SharedPreferences.Editor e = prefs.edit();

        e.putString("alert_data",data);
        
        e.commit();
        
    }
    
    public void setBusStationData(Context context, String data) {        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        
        SharedPreferences.Editor e = prefs.edit();

        e.putString("bus_station_data",data);
        
        e.commit();
        
    }
    
    public String getEtagForAlert(Context context) {        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        
        // Returns null until a value is stored under "etag_for_alert", for example through
        // setString.
        return prefs.getString("etag_for_alert", null);
        
    }
    
    public String getAlertData(Context context) {        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        
        // Null until setAlertData has stored a value.
        return prefs.getString("alert_data", null);
        
    }
    
    public String getBusStationData(Context context) {        
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        
        return prefs.getString("bus_station_data", null);
        
    }
    
 
}
