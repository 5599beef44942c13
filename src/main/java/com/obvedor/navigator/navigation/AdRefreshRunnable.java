package com.obvedor.navigator.navigation;

import com.obvedor.mapconfig.MapConfig;

final class AdRefreshRunnable implements Runnable
{
	final NavigationActivity activity;

	AdRefreshRunnable(final NavigationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// A new ad is fetched once a minute while navigating, and errors are ignored so the loop
		// keeps going.
		while (activity.navigating)
		{
			try
			{
				AdFetcher fetcher = new AdFetcher();

				activity.navigationControls.getCurrentPosition();

				//Get the new ad

				activity.infoUrl = fetcher.fetchAd();

				//Set it on the map

				activity.mapView.setMapImage(activity.infoUrl);

				//Wait for more ad goodness

				Thread.sleep(60000);
			}
			catch (Exception e)
			{

			}
		}

		if (MapConfig.getInstance().isReady())
		{
		}
	}
}
