package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

/**
 * Dialog button handler that ends the simulation whichever button is pressed.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final SimulationActivity owner;
	
	ExitConfirmListener(SimulationActivity owner) {
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.exitSimulation();
	}
}
