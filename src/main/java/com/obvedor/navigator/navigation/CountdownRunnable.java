/*
 * Counts down once a second while updatesEnabled is set, taking 1000 ms off timeRemainingMs each
 * tick. Once the remaining distance drops under 100 it stops the countdown, interrupts initThread
 * and starts navigation. hideCountdown runs after the loop ends, even when an exception ended it.
 */
package com.obvedor.navigator.navigation;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.navigator.navigation.data.NavigationState;

final class CountdownRunnable implements Runnable
{
	final NavigationActivity activity;

	CountdownRunnable(NavigationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			while (activity.updatesEnabled)
			{
				if (NavigationState.getInstance().getRemainingDistance() < 100)
				{
					activity.stopCountdown();
					activity.initThread.interrupt();
					activity.navigate();
					break;
				}
				else
				{
					// An interrupt during this sleep throws, skips the rest of the loop and goes
					// straight to hideCountdown.
					Thread.sleep(1000);
					activity.timeRemainingMs -= 1000;
					activity.updateCountdown();
				}
			}
		}
		catch (Exception e)
		{
			if (MapConfig.getInstance().isReady())
			{
			}
		}

		activity.hideCountdown();

		if (MapConfig.getInstance().isReady())
		{
		}
	}
}
