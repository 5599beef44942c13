/*
 * Dialog button handler that cancels its dialog on any press and does not touch the owning
 * simulation activity.
 */
package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	final SimulationActivity owner;
	
	ExitCancelListener(SimulationActivity owner) {
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
