package com.obvedor.location;

/**
 * Terminates the location request if no
 * fix was found in time.
 */
final class GpsTimeout implements Runnable {
	final GpsLocator locator;
	
	GpsTimeout(GpsLocator locator) {
		this.locator = locator;
	}
	
	@Override
	public final void run() {
		if(locator.awaitingFix) {
			locator.callback.onFailure();
			locator.stop();
		}
	}
}
