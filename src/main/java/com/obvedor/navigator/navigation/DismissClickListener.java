/*
 * Dialog button handler whose onClick does nothing, so a press triggers no action of its own.
 */
package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final NavigatorView owner;
	
	DismissClickListener(NavigatorView owner) {
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
