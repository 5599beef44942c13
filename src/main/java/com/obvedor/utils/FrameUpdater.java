/*
 * Runs on the view's Handler thread and shows the current frame unless it is null or recycled.
 */
package com.obvedor.utils;

final class FrameUpdater implements Runnable {
	final GIFView view;
	FrameUpdater(GIFView view){
		this.view = view;
	}
	public final void run() {
		if(view.currentFrame != null && !view.currentFrame.isRecycled()){
			view.setImageBitmap(view.currentFrame);
		}
	}
}
