/*
 * Dialog button listener that only cancels the dialog it is attached to; the stored activity is
 * never used by a click.
 */
package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	final NavigationActivity activity;
	
	CancelDialogListener(NavigationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();	
	}
}
