package com.obvedor.location;

/** Implemented by listeners of location information */
public interface LocationCallback {
	void onLocation(LocationFix location);
	
	void onFailure();
}
