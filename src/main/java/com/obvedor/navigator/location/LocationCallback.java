/*
 * Receives either a location fix or a timeout notice from the tracker.
 */
package com.obvedor.navigator.location;

public interface LocationCallback {
    void onLocationUpdate(LocationFix locationfix);

    void onTimeout();
}
