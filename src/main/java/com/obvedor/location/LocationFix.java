package com.obvedor.location;

import android.location.Location;

import com.obvedor.map.GeoPoint;

/**
 * Proxy for android's locatio fix data.
 */
public final class LocationFix {
	private GeoPoint location = null;
	private float speed;
	private double altitude;
	private String provider;
	private double accuracy;
	private float bearing;
	private long time;

	/** Constructs and initializes a new instance. */
	public LocationFix(Location location) {
		// The longitude is passed first and the latitude second, the reverse of the order
		// CellIdLocator uses.
		this.location = new GeoPoint(location.getLongitude(), location.getLatitude());
		this.altitude = location.getAltitude();
		this.speed = location.getSpeed();
		this.provider = location.getProvider();
		this.accuracy = location.getAccuracy();
		this.bearing = location.getBearing();
		this.time = location.getTime();
	}

	/** @return the location in latitude / longitude. */
	public final GeoPoint getLocation() {
		return location;
	}
}
