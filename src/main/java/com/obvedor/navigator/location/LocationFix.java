/*
 * Copies the fields of an Android Location into a snapshot whose fields have no setters, so
 * callbacks get plain values instead of the Location itself.
 */
package com.obvedor.navigator.location;

import android.location.Location;

import com.obvedor.map.GeoPoint;

public final class LocationFix {
    private GeoPoint position;
    private double altitude;
    private float speed;
    private String provider;
    private double accuracy;
    private float bearing;
    private long time;

    public LocationFix(Location location) {
        // GeoPoint takes longitude first, then latitude.
        this.position = new GeoPoint(location.getLongitude(), location.getLatitude());
        this.altitude = location.getAltitude();
        this.speed = location.getSpeed();
        this.provider = location.getProvider();
        // The float accuracy is widened to double.
        this.accuracy = location.getAccuracy();
        this.bearing = location.getBearing();
        this.time = location.getTime();
    }

    public final GeoPoint getPosition() {
        return this.position;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final float getBearing() {
        return this.bearing;
    }

    public final long getTime() {
        return this.time;
    }
}
