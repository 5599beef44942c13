/*
 * Zoom-in button handler that calls zoomIn on the owning MenuView's map canvas on each click.
 */
package com.obvedor.navigator.navigation;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
	final MenuView owner;
	
	ZoomInClickListener(MenuView owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
		this.owner.mapCanvas.zoomIn();
	}
}
