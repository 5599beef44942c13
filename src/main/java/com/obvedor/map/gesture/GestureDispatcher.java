/*
 * Chooses a touch handler by the platform SDK level and hands it the callback. Callers then route
 * touch events through getHandler.
 */
package com.obvedor.map.gesture;

import android.content.Context;
import android.os.Build;

import com.obvedor.map.AGMapView;
import com.obvedor.mapconfig.MapConfig;

public final class GestureDispatcher {
	private GestureHandler handler = null;

	public GestureDispatcher(final Context context,
			final GestureCallback listener, final AGMapView map) {
		final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		Integer.valueOf(sdkVersion);
		MapConfig.getInstance().isReady();
		// Determine what OS version we're on, and create the appropriate type
		// of touch handler.
		if (sdkVersion < 5) {
			handler = new SingleTouchHandler();
		} else if (sdkVersion < 8) {
			// Levels 5 to 7 get multi-pointer tracking. For example, level 7 lands here, while
			// level 8 and above falls through to the scale-detecting handler.
			handler = new MultiTouchHandler(map);
		} else {
			handler = new ScaleTouchHandler(context, map);
		}

		MapConfig.getInstance().isReady();
		handler.listener = listener;
	}

	public final GestureHandler getHandler() {
		return handler;
	}
}
