/*
 * Declining GPS ends the request: it marks preferences active, detaches the cell lookup so its
 * later results are dropped, and reports failure.
 */
package com.obvedor.location;

import android.content.DialogInterface;

import com.obvedor.gautrain.AppPreferences;

/** Handles the GPS dialog's negative button. */
final class DeclineGpsClick implements DialogInterface.OnClickListener {
	final LocationFinder finder;
	
	DeclineGpsClick(LocationFinder finder) {
		this.finder = finder;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(finder.callback != null) {
			AppPreferences.getInstance().setActive(true);
			finder.cellLocator.detach();
			// The message is empty when an approximate cell fix was already delivered.
			finder.callback.onResult(null, false, finder.gotApproximateFix ? "" : "User could not be located", finder.requestId);
		}
	}
}
