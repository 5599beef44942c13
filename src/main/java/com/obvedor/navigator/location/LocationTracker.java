/*
 * Requests GPS updates for an activity and tells a callback about either a fix or a timeout. start
 * registers a LocationUpdateListener and posts a TimeoutRunnable. Both share the package-visible
 * active flag and callback. A fix clears active, so the later timeout check does nothing. If no
 * fix arrives, the runnable reports the timeout and calls stop.
 */
package com.obvedor.navigator.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

public final class LocationTracker {
    private LocationListener listener;

    private LocationManager locationManager;
    private Activity activity;
    LocationCallback callback;
    boolean active;
    private int minTimeMs;
    private int timeoutMs;

    public LocationTracker(Activity activity, LocationCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.minTimeMs = 1000;
    }

    public final void start() {
        this.timeoutMs = 60000;
        this.active = true;
        this.locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        this.listener = new LocationUpdateListener(this);
        // Asks for updates about once a second, with no minimum distance between them.
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.minTimeMs, 0.0f, this.listener);
        // Report a timeout if no fix has arrived within the timeout period
        Handler handler = new Handler();
        // The Handler attaches to the calling thread's Looper, so start must run on a thread that
        // has one, such as the UI thread.
        handler.postDelayed(new TimeoutRunnable(this), this.timeoutMs);
    }

    public final void stop() {
        this.active = false;
        if (this.listener != null) {
            this.locationManager.removeUpdates(this.listener);
            this.listener = null;
            this.locationManager = null;
        }
    }
}
