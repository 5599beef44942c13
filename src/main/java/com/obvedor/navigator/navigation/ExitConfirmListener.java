package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

/**
 * Dialog button handler that ends the simulation, or the live navigation, whichever button is
 * pressed.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final SimulationActivity owner;
	final NavigationActivity activity;
	
	ExitConfirmListener(SimulationActivity owner) {
		this.owner = owner;
		this.activity = null;
	}
	
	ExitConfirmListener(NavigationActivity activity)
	{
		this.owner = null;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner != null)
			this.owner.exitSimulation();
		else
			// Confirming the exit releases the activity's resources.
			activity.cleanUp();
	}
}
