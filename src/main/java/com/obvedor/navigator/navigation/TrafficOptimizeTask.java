/*
 * When traffic routing is on and traffic times exist, rewrites RouteData's travel times for the
 * features from the current segment to the end, using the times array. It then compares the
 * recomputed total with the traffic route's total time. The route is switched to the one parsed
 * from target's body only if the saving is at least 4, updateTrafficSegment agrees, the delay
 * exceeds 100 and more than 100 distance remains. The switch, fall-through and exception paths all
 * clear currentMessage, set currentSegmentIndex to -1 and reset TrafficRouteData.
 */
package com.obvedor.navigator.navigation;

import android.widget.Toast;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.navigation.data.TrafficRouteData;

import java.util.List;

final class TrafficOptimizeTask implements Runnable
{
	final NavigationActivity activity;
	/**
	 * Server reply whose body is parsed as the new route if the traffic route is taken.
	 */
	private final ServerResponse target;

	TrafficOptimizeTask(NavigationActivity activity, ServerResponse target)
	{
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void run()
	{
		try
		{
			if (RouteNavigator.getInstance().isTrafficEnabled())
			{
				String mess = "First turn distance in navigation item   " + NavigationState.getInstance().getRemainingDistance();
				if (MapConfig.getInstance().isReady())
				{
				}

				// Returning here skips the state reset that the other paths perform.
				if (TrafficRouteData.getInstance().getFeatureTrafficTimes() == null)
					return;

				if (TrafficRouteData.getInstance().getFeatureTrafficTimes() != null)
				{
					List<FeaturePoint> initialFeatures = RouteData.getInstance().getFeatures();
					String[] times = TrafficRouteData.getInstance().getFeatureTrafficTimes();

					double doubleTime;
					int count, trafficCount = -1;


					//From Start: include first segments index

					if (initialFeatures.get(activity.currentSegmentIndex).getIndex() == 0)
					{
						//Get the first segment
						GeoPoint start = (GeoPoint) RouteData.getInstance().getCoordinates().get(initialFeatures.get(activity.currentSegmentIndex).getIndex());

						GeoPoint end = (GeoPoint) RouteData.getInstance().getCoordinates().get(initialFeatures.get(activity.currentSegmentIndex + 1).getIndex());

						//Calculate the difference

						doubleTime = (Double.parseDouble(times[1]) * NavigationActivity.distanceMeters(start, end)) / TrafficRouteData.getInstance().getFirstFeatureLength();

						// The first segment's time is the first traffic time scaled by its share
						// of the first feature: times[1] 120 over 300 m of a 600 m feature gives
						// 60, stored at the slot keyed by that feature's coordinate index.
						RouteData.getInstance().getTravelTimes()[initialFeatures.get(activity.currentSegmentIndex).getIndex()] = doubleTime;

						//Update times

						trafficCount = 1;
						// Traffic times sit at odd indexes, one per feature; index 1 went to the
						// first segment, so this loop reads 3, 5, 7 and so on.
						count = activity.currentSegmentIndex + 1;

						for (trafficCount = 3; count < initialFeatures.size() - 1; trafficCount += 2, count++)
						{
							double time = Double.parseDouble(times[trafficCount]);
							RouteData.getInstance().getTravelTimes()[initialFeatures.get(count).getIndex()] = time;
						}


					}
					else
					{
						//From within: exclude first segments index
						//Update times

						trafficCount = 1;
						// Starting mid-route, the current segment itself takes times[1], and each
						// later feature takes the next odd index.
						count = activity.currentSegmentIndex;

						for (; count < initialFeatures.size() - 1; trafficCount += 2, count++)
						{
							double time = Double.parseDouble(times[trafficCount]);
							RouteData.getInstance().getTravelTimes()[initialFeatures.get(count).getIndex()] = time;
						}
					}


					//Update the last segments distance

					double time = Double.parseDouble(times[(times.length - 1)]);

					// The last feature is scaled by the distance from its coordinate to the
					// route's last point over the last feature's length, using the final element
					// of the times array.
					doubleTime = (time * NavigationActivity.distanceMeters((GeoPoint) RouteData.getInstance().getCoordinates().get(initialFeatures.get(initialFeatures.size() - 1).getIndex()), RouteNavigator.getInstance().getLastPoint())) / TrafficRouteData.getInstance().getLastFeatureLength();

					RouteData.getInstance().getTravelTimes()[initialFeatures.get(initialFeatures.size() - 1).getIndex()] = doubleTime;
				}


				// Recomputed from the travel times just written, so the saving compares like with
				// like.
				double timeToNav = activity.calculateTravelTime();

				// The saving must be at least 4 before the segment check is attempted.
				if ((timeToNav - TrafficRouteData.getInstance().getTotalTrafficTime()) >= 4)
				{
					if (activity.updateTrafficSegment())
					{
						// Also requires a delay above 100 and more than 100 distance left.
						if (TrafficRouteData.getInstance().getTrafficDelay() > 100 && NavigationState.getInstance().getRemainingDistance() > 100)
						{
							{
								activity.navigationControls.switchRoute();

								// The toast shows the saving, and the new route is then parsed
								// from target, replacing RouteData's commands and features.
								Toast.makeText(activity, "Traffic Optimized Route taken. " + NavigationActivity.formatTime(timeToNav - TrafficRouteData.getInstance().getTotalTrafficTime()) + " saved.", Toast.LENGTH_LONG).show();
								RouteData.getInstance().setRecalculating(false);
								RouteData.getInstance().parseNavigationData((String) target.getBody());
								TrafficRouteData.getInstance().reset();
								activity.currentMessage = "";
								activity.currentSegmentIndex = -1;
								activity.navigationControls.refresh();
								// Returning skips the cleanup below, which the lines above have
								// already done.
								return;
							}
						}
					}
				}
			}

			// Path where no switch happened: traffic state is cleared so the next update starts
			// fresh.
			activity.currentMessage = "";
			activity.currentSegmentIndex = -1;
			TrafficRouteData.getInstance().reset();
		}
		catch (Exception e)
		{
			// Same cleanup on any failure, so a half-applied update leaves no stale message or
			// segment index.
			activity.currentMessage = "";
			activity.currentSegmentIndex = -1;
			TrafficRouteData.getInstance().reset();

			if (MapConfig.getInstance().isReady())
			{
			}
		}
	}
}
