/*
 * Zoom-out button handler that calls zoomOut on the owning MenuView's map canvas on each click.
 */
package com.obvedor.navigator.navigation;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
	final MenuView owner;
	
	ZoomOutClickListener(MenuView owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
		this.owner.mapCanvas.zoomOut();
	}
}
