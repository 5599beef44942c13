/*
 * Passes each GPS fix from the location manager to the tracker's callback as a LocationFix. It
 * also clears the tracker's active flag so the pending timeout does nothing.
 */
package com.obvedor.navigator.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
    final LocationTracker tracker;

    LocationUpdateListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.tracker.active = false;
        if (this.tracker.callback != null) {
            this.tracker.callback.onLocationUpdate(new LocationFix(location));
        }
    }

    /**
     * Provider and status changes are ignored.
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
