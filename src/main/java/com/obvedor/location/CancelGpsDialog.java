/*
 * When the GPS prompt is cancelled, reports a failed result for the current request, with no
 * location and an empty message.
 */
package com.obvedor.location;

import android.content.DialogInterface;

final class CancelGpsDialog implements DialogInterface.OnCancelListener {
	final LocationFinder finder;
	
	CancelGpsDialog(LocationFinder finder) {
		this.finder = finder;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		finder.callback.onResult(null, false, "", finder.requestId);
	}
}
