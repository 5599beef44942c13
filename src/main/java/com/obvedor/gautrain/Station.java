/*
 * Loads station records from a JSON file in the app's data directory and keeps them in a static
 * list shared by all callers. getStations returns that list once a load has succeeded; until then,
 * each call reads and parses the file again. Each record becomes a Station holding an id, name,
 * address and fare calculator id, plus a GeoPoint built from its longitude and latitude.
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

// A station loaded from data/stations.json in the app's data directory.
public final class Station {

    private int    id;
    private String name;
    private String address;
    private GeoPoint location;
    private int    fareCalculatorId;

    /**
     * Filled by the first getStations call that reads the file whole, then shared by every later caller.
     */
    private static ArrayList stationCache = null;

    // Returns the cached list, loading it until a load succeeds.
    public static ArrayList getStations(Context context) {
        if (stationCache == null) {
            return loadStations(context);
        }

        return stationCache;
    }

    /**
     * Expects {"Result":{"stations":[...]}} where every entry has id, fare_calculator_id, name,
     * address, latitude and longitude; any missing key throws and fails the whole load.
     */
    private static ArrayList loadStations(Context context) {
        FileInputStream fis = null;
        ArrayList list = new ArrayList();
        try {
            String data_path = FileUtils.getAppDataDir(context) +  "/data/stations.json";

            File file = new File(data_path);
            fis = new FileInputStream(file);

            String data = FileUtils.readStream(fis);

            JSONObject jsonObject = new JSONObject(data);
            JSONObject result = jsonObject.getJSONObject("Result");
            JSONArray stationArray = result.getJSONArray("stations");

            for (int i = 0; i < stationArray.length(); i++) {
                JSONObject stationObj = stationArray.getJSONObject(i);

                int    id                = stationObj.getInt("id");
                int    fareCalculatorId  = stationObj.getInt("fare_calculator_id");
                String name              = stationObj.getString("name");
                String address           = stationObj.getString("address");
                double latitude          = stationObj.getDouble("latitude");
                double longitude         = stationObj.getDouble("longitude");

                Station station = new Station();
                station.id = id;
                station.fareCalculatorId = fareCalculatorId;
                station.name = name;
                station.address = address;
                // Longitude is passed before latitude here; for example, latitude -26.1 with
                // longitude 28.0 gives new GeoPoint(28.0, -26.1).
                station.location = new GeoPoint(longitude, latitude);

                list.add(station);
            }
            stationCache = list;
        } catch (Exception e) {
            // On any failure the cache stays null, so the next getStations call tries again, while
            // the returned list still holds the stations parsed before the error.
            stationCache = null;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
        }

        return list;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public int getFareCalculatorId() {
        return fareCalculatorId;
    }

    @Override
    public String toString() {
        // Returning the name lets an ArrayAdapter show each station by its name.
        return name;
    }
}
