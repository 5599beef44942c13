package com.obvedor.location;

import android.app.Activity;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

/** Handles the request for a location fix from the gps service. */
public final class GpsLocator {
	private LocationListener listener = null;
	private Activity activity = null;
	private LocationManager locationManager = null;
	private int updateIntervalMs = 500;
	private int timeoutMs = 60*1000;

	boolean awaitingFix = true;
	LocationCallback callback = null;
	
	/**
	 * Constructs and initializes a new instance. 
	 * @param activity
	 * @param callback
	 */
	public GpsLocator(Activity activity, LocationCallback callback) {
		this.activity = activity; 
		this.callback = callback;
	}
	
	/** Starts the gps listener. */
	public final void start() {
		awaitingFix = true;
		
		locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
		listener = new GpsListener(this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateIntervalMs, 0, listener);
		// The timeout is always posted and is not cancelled by stop(); it is ignored once a fix
		// has arrived or the locator has stopped.
		new Handler().postDelayed(new GpsTimeout(this), timeoutMs);
	}
	
	public final void stop() {
		awaitingFix = false;
		if(listener != null) {
			// Guarded by listener, so a second call does nothing.
			locationManager.removeUpdates(listener);
			listener = null;
			locationManager = null;
		}
	}
}
