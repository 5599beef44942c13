package com.obvedor.gautrain;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Passes a configuration change on to the activity of the current tab.
 */
final class ConfigChangeTask implements Runnable {
	final GautrainMainActivity activity;
	private final Configuration config;

	ConfigChangeTask(GautrainMainActivity activity, Configuration config) {
		this.activity = activity;
		this.config = config;
	}

	@Override
	public final void run() {
		// Before any tab activity exists, the change is dropped.
		Activity current = activity.getCurrentActivity();
		if (current != null)
			current.onConfigurationChanged(config);
	}
}
