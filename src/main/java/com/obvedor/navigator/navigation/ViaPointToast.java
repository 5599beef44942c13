/*
 * Shows a short toast saying that via point number viaPointNumber of the owning MapView was
 * reached.
 */
package com.obvedor.navigator.navigation;

import android.widget.Toast;

final class ViaPointToast implements Runnable {
	final MapView owner;
	
	ViaPointToast(MapView owner) {
		this.owner = owner;
	}
	
	public final void run() {
		Toast.makeText(owner.context,
				"Via point " + owner.viaPointNumber + " reached", Toast.LENGTH_SHORT)
				.show();
	}
}
