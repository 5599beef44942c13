package com.obvedor.location;

import com.obvedor.map.GeoPoint;

/** 
 * Implemented by classes that require
 * result notification.
 */
public interface LocationResultCallback {
	public void onResult(GeoPoint location, boolean success, String result, int requestId);
}
