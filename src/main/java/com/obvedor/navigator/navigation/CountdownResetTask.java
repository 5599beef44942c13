/*
 * Starts one traffic route request for the simulation, but only when no earlier request is held in
 * progressIndicator. It redraws the menu map if visible, then encodes the feature ids from the
 * current segment onwards into statusText. It gathers the current position, each via point and the
 * final route point as coordinates, stops the simulation, and executes a RouteRequest built from
 * them.
 */
package com.obvedor.navigator.navigation;

import android.view.View;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.GeoPoint;
import com.obvedor.navigator.navigation.alerts.RouteRequest;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.RouteData;

import java.util.List;

/**
 * Requests a traffic route from the current segment onwards.
 */
final class CountdownResetTask implements Runnable {
	final SimulationActivity owner;
	
	CountdownResetTask(SimulationActivity owner) {
		this.owner = owner;
	}
	
	public final void run() {
		try {
			// A held request blocks a new one, so this run only queries readiness and returns.
			if (owner.progressIndicator != null) {
				MapConfig.getInstance().isReady();
				return;
			}
	
			if (owner.menuView.getVisibility() == View.VISIBLE) {
				owner.menuView.redraw();
			}
			List features = RouteData.getInstance().getFeatures();
			owner.segmentIndex = owner.mapView.getCurrentSegmentIndex();
			long id = 0;
			// A segment index of -1 means no current segment, so nothing is requested.
			if (owner.segmentIndex != -1) {
				id = ((FeaturePoint) features.get(owner.segmentIndex)).getId();
	
				// First id in full, the rest as differences to the previous one
				owner.statusText = "" + id;
				// Example: ids 100, 103 and 110 give "100,3,7".
				for (int i = owner.segmentIndex + 1; i < features.size(); i++) {
					owner.statusText += "," + (((FeaturePoint) features.get(i)).getId() - id);
					id = ((FeaturePoint) features.get(i)).getId();
				}
	
				// Two slots beyond the via points: index 0 takes the current position and the last
				// index takes the route's last point.
				GeoPoint[] coordinates = new GeoPoint[RouteData.getInstance().getViaPoints().size() + 2];
	
				coordinates[0] = owner.mapView.getCurrentPosition();
	
				for (int i = 0; i < RouteData.getInstance().getViaPoints().size(); i++) {
					coordinates[i + 1] = ((ViaPoint) RouteData.getInstance().getViaPoints()
							.get(i)).getPoint();
	
				}
	
				coordinates[coordinates.length - 1] = RouteNavigator.getInstance().getLastPoint();
				owner.mapView.stopSimulation();
				owner.progressIndicator = new RouteRequest(owner,
						coordinates, "TRAFFIC", 0, owner.updateProgress,
						owner.statusText, false);
				owner.progressIndicator.execute();

			}
		} catch (Exception e) {
			MapConfig.getInstance().isReady();
		}
	}
}
