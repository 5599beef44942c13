package com.obvedor.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.obvedor.gautrain.AppPreferences;

/**
 * Handles requests to enable the GPS
 */
final class EnableGpsClick implements DialogInterface.OnClickListener {
	final LocationFinder finder;
	
	EnableGpsClick(LocationFinder finder) {
		this.finder = finder;
	}
	
	/** Navigates to the user settings so that the user can enable the GPS. */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppPreferences.getInstance().setActive(true);
		finder.activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), finder.settingsRequestCode); // settings
	}
}
