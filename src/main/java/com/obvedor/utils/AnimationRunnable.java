/*
 * Plays a GIFView's frames on a background thread. For each frame it stores the frame on the view,
 * posts the view's updater and sleeps for that frame's delay.
 */
package com.obvedor.utils;

final class AnimationRunnable implements Runnable{
	final GIFView view;
	AnimationRunnable(GIFView view){
		this.view = view;
	}
	public final void run() {
		try {
			for (;;) {
				int n = view.decoder.getFrameCount();
				int repeatCount = view.decoder.getLoopCount();
				int cntRepeat = 0;
				do {
					for (int i = 0; i < n; i++) {
						view.currentFrame = view.decoder.getFrame(i);
						int t = view.decoder.getDelay(i);
						view.handler.post(view.frameUpdater);
						try {
							Thread.sleep(t);
						} catch (InterruptedException e) {
						}
					}
					// A loop count of 0 never increments, so playback repeats until running turns
					// false. A count of 2 plays three passes.
					if(repeatCount!=0 ){
						cntRepeat++;
					}
				} while (view.running && cntRepeat<=repeatCount);
				return;
			}
		} catch (Exception ex) {
		}
	}
}
