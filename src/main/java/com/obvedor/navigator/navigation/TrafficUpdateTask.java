/*
 * Asks the server for a traffic-aware route for the rest of the drive. It hides the menu, reads
 * the current segment index, and encodes the remaining feature ids as the first id followed by
 * differences. It then collects the current position, via points and last point, and starts a
 * RouteRequest with the route duration. Nothing is sent when the segment index is -1, while
 * routing is already in progress, or while the controls are busy. Exceptions are caught and
 * ignored.
 */
package com.obvedor.navigator.navigation;

import android.view.View;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.GeoPoint;
import com.obvedor.navigator.navigation.alerts.RouteRequest;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.RouteData;

import java.util.List;

final class TrafficUpdateTask implements Runnable
{
	final NavigationActivity activity;

	TrafficUpdateTask(NavigationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			if (activity.menuView.getVisibility() == View.VISIBLE)
				activity.menuView.hide();

			List<FeaturePoint> initialFeatures = RouteData.getInstance().getFeatures();

			//Get current segment index

			activity.currentSegmentIndex = activity.navigationControls.getCurrentSegmentIndex();

			//If current route open

			if (activity.currentSegmentIndex != -1)
			{
				long lastIndex = initialFeatures.get(activity.currentSegmentIndex).getId();

				activity.currentMessage = lastIndex + "";

				int count = activity.currentSegmentIndex + 1;

				//Following feature ids are sent as differences to the previous id

				for (; count < initialFeatures.size(); count++)
				{
					// Example: ids 100, 105 and 103 give the message "100,5,-2".
					activity.currentMessage += "," + (initialFeatures.get(count).getId() - lastIndex);
					lastIndex = initialFeatures.get(count).getId();

				}

				// Two more than the via points: the current position first, the via points in
				// order, then the route's last point.
				GeoPoint[] points = new GeoPoint[RouteData.getInstance().getViaPoints().size() + 2];

				points[0] = activity.navigationControls.getCurrentPosition();

				for (count = 0; count < RouteData.getInstance().getViaPoints().size(); count++)
				{
					points[count + 1] = ((ViaPoint) RouteData.getInstance().getViaPoints().get(count)).getPoint();
				}

				points[points.length - 1] = RouteNavigator.getInstance().getLastPoint();

				// The route duration is cut to a whole number for the request.
				int timeInt = (int) activity.navigationControls.getRouteInfo().getDuration();

				// Skips the request while another route is being worked out, so requests do not
				// overlap.
				if (!RouteNavigator.getInstance().isRouting() && !activity.navigationControls.isBusy())
				{

					RouteRequest task = new RouteRequest(activity, points, "TRAFFIC", timeInt, activity.pendingUpdates, activity.currentMessage, true);
					task.execute();

				}


			}
		}
		catch (Exception e)
		{
			if (MapConfig.getInstance().isReady())
			{
			}
		}
	}
}
