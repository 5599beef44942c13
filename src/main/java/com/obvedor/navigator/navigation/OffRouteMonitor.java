package com.obvedor.navigator.navigation;

import android.app.Activity;

import com.obvedor.map.GeoPoint;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Polls the current position until the destination is reached, the vehicle
 * has barely moved for two minutes, or feature info is found at the position.
 */
final class OffRouteMonitor implements Runnable {
	final NavigatorView owner;

	OffRouteMonitor(NavigatorView owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			GeoPoint lastPoint;

			owner.checkingFeatures = true;
			// Starts the two-minute movement window; lastPoint is the position that movement is
			// measured from.
			owner.stopCheckTime = System.currentTimeMillis();
			lastPoint = owner.positionSource.getPosition();

			while (owner.monitoring) {
				// Stop once within the arrival distance of the destination
				if (NavigatorView.getDistance(owner.positionSource.getPosition(),
						RouteNavigator.getInstance().getLastPoint()) <= owner.arrivalDistance
						&& owner.isArrivalConfirmed()) {
					break;
				}
				// Two minutes in milliseconds; moving 60 or more resets the reference point and
				// clock for the next window.
				if (System.currentTimeMillis() - owner.stopCheckTime > 2 * 60 * 1000) {
					double report = NavigatorView.getDistance(lastPoint,
							owner.positionSource.getPosition());

					// Has the vehicle moved less than 60 in the last 2 minutes?
					// If so, needs route recalculation
					if (report < 60) {
						((Activity) owner.context)
								.runOnUiThread(new OffRouteUiUpdate(this));
						// Recalculation is handed to the UI thread, which also stops monitoring,
						// so polling ends here.
						break;
					} else {
						
						lastPoint = owner.positionSource.getPosition();
						owner.stopCheckTime = System.currentTimeMillis();
					}
				}

				try {
					// Fetch feature info for the current location
					String featureXml = FeatureInfoFetcher.fetchFeatureInfo(owner.positionSource.getPosition());
					Document doc = FeatureInfoFetcher
							.parseFeatureInfoXml(featureXml);
					NodeList nodes = doc.getElementsByTagName("Feature");

					// Any Feature element ends polling and passes the current position to the UI
					// thread.
					if (nodes.getLength() > 0) {
						owner.checkingFeatures = false;

						((Activity) owner.context)
								.runOnUiThread(new FeatureCheckUpdate(this));
						break;
					}
				} catch (Exception e) {
					// A failed fetch or parse is tried again at the next poll.
				}

				// Wait before polling again
				owner.checkingFeatures = true;
				// An interrupt during this sleep ends the loop through the empty catch.
				Thread.sleep(owner.pollInterval);
			}
		} catch (Exception e) {
		}
	}
}
