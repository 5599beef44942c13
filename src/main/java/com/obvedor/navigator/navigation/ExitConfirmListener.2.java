package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener
{
	final NavigationActivity activity;

	ExitConfirmListener(NavigationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Confirming the exit releases the activity's resources.
		activity.cleanUp();
	}
}
