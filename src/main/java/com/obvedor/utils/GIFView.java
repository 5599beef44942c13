package com.obvedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows GIF frames from a background thread, posting each frame to the UI thread through handler.
 */
public class GIFView extends ImageView {

	public GIFView(Context context) {
		super(context);
	}

	public GIFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GIFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	Bitmap currentFrame;
	boolean running = false;
	GifDecoder decoder;
	private Thread animationThread;

	final Handler handler = new Handler();
	final Runnable frameUpdater = new FrameUpdater(this);

	/**
	 * Interrupting only cuts the current frame delay short; the loop ends once it sees running is
	 * false.
	 */
	public final void stop() {
		running = false;
		if (animationThread != null) {
			animationThread.interrupt();
			animationThread = null;
		}

	}

	/**
	 * A second call while a thread is alive only swaps the decoder and does not start another
	 * thread; after a finite animation has ended, it starts a new one.
	 */
	public final void start(GifDecoder decoder) {
		this.decoder = decoder;
		running = true;
		if (animationThread == null || !animationThread.isAlive()) {
			animationThread = new Thread(new AnimationRunnable(this));
			animationThread.start();
		}
	}

}
