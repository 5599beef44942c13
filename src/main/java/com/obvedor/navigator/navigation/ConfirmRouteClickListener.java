/*
 * Dialog button handler that calls the owning NavigatorView's confirmRoute on every press,
 * whichever button and dialog it comes from.
 */
package com.obvedor.navigator.navigation;

import android.content.DialogInterface;

final class ConfirmRouteClickListener implements DialogInterface.OnClickListener {
	final NavigatorView owner;
	
	ConfirmRouteClickListener(NavigatorView owner) {
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		owner.confirmRoute();
	}
}
