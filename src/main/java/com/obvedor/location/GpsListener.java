/*
 * Forwards each GPS update to the locator's callback as a LocationFix. It clears awaitingFix
 * first, so the pending GpsTimeout does nothing; provider and status changes are ignored.
 */
package com.obvedor.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** Listens for locatio updates */
final class GpsListener implements LocationListener {
	final GpsLocator locator;
	
	GpsListener(GpsLocator locator) {
		this.locator = locator;
	}

	/** Notifies the listener of a success */
	@Override
	public final void onLocationChanged(Location location) {
		locator.awaitingFix = false;
		locator.callback.onLocation(new LocationFix(location));
	}

	/**
	 * Disabling the provider does not end the request; only the timeout does.
	 */
	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
