package com.obvedor.utils;

import android.content.Context;
import android.location.LocationManager;

public final class GpsUtils {

	/** Nothing to set up: the location service is asked on each call. */
	public static void initialize() {
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider counts; network location being on does not make this true.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
