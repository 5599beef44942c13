/*
 * Holds a position and time for an error report and, when built from a GeoPoint, starts a
 * reverse-geocode request whose answer replaces the default location name. The object is its own
 * listener: onLocation accepts only request code 402 and keeps the default name on failure or
 * unparsable JSON. Fields go into and come out of a Parcel in one fixed order.
 */
package com.obvedor.navigator.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.mapconfig.MapConfig;

import java.util.Hashtable;

import org.json.JSONObject;

public class RouteErrorData implements Parcelable, ResultListener{

	/**
	 * Parcelable requires this public static CREATOR field to rebuild instances.
	 */
	public static final Parcelable.Creator CREATOR = new RouteErrorDataCreator();
	
	private double longitude;
	private double latitude;
	private long timestamp;
	/**
	 * The name stays at its default until a reverse-geocode answer arrives.
	 */
	private String locationName = "Unknown Location", reverseGeocodeUrl = MapConfig.getInstance().getMobileMapsServer() + "ReverseGeocode.ashx?";

	public RouteErrorData(GeoPoint currentLocation, long timestamp) {
		this.latitude = currentLocation.getLongitude();
		this.longitude = currentLocation.getLatitude();
		this.timestamp = timestamp;
		Hashtable params = new Hashtable();
		params.put("Latitude", Double.toString(currentLocation.getLongitude()));
		params.put("Longitude", Double.toString(currentLocation.getLatitude()));
		// The box reaches 0.01 degrees either side of the point on each axis.
		params.put("BoundingBox", (currentLocation.getLatitude()-0.01) + "," + (currentLocation.getLongitude()-0.01) + "," + (currentLocation.getLatitude()+0.01) + "," + (currentLocation.getLongitude() +0.01));
		params.put("Width", "1000");
		params.put("Height", "1000");
		params.put("Count", "1");
		params.put("Rtype", "json");
		// Request code 402 lets onLocation recognise this request's response.
		HttpRequest revGeoReq = new HttpRequest(this, reverseGeocodeUrl, params, 402);
		revGeoReq.execute();
	}
	
	/**
	 * Reads fields in the order writeToParcel writes them: longitude, latitude, timestamp, name.
	 */
	public RouteErrorData (Parcel p) {
		this.longitude = p.readDouble();
		this.latitude = p.readDouble();
		this.timestamp = p.readLong();
		this.locationName = p.readString();
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.latitude);
		dest.writeLong(this.timestamp);
		dest.writeString(this.locationName);
	}

	@Override
	public final void onLocation(ServerResponse response) {
		if(response.getRequestCode() == 402){
			if(response.isSuccessful()){
				try{
					// Takes the Description of the first ReverseGeocode entry; a missing or empty
					// array or bad JSON falls back to the default name.
					this.locationName = (new JSONObject(response.getBody().toString())).getJSONArray("ReverseGeocode").getJSONObject(0).getString("Description");
				} catch (Exception oe) {
					this.locationName = "Unknown Location";
				}
			} else {
				this.locationName = "Unknown Location";
			}
		}
	}

}
