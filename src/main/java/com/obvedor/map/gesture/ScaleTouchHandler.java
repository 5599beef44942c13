/*
 * Adds pinch zoom on top of multi-touch panning. Every event goes to a ScaleGestureDetector first,
 * then to the pan logic.
 */
package com.obvedor.map.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.obvedor.map.AGMapView;

public final class ScaleTouchHandler extends MultiTouchHandler {
	private ScaleGestureDetector detector;

	public ScaleTouchHandler(final Context context, final AGMapView map) {
		super(map);
		detector = new ScaleGestureDetector(context, new ScaleListener(this));
	}

	@Override
	final boolean isPanEnabled() {
		// Suppresses pan deltas while a pinch is under way.
		return !detector.isInProgress();
	}

	@Override
	public final boolean handleTouch(final MotionEvent event) {
		detector.onTouchEvent(event);
		return super.handleTouch(event);
	}
}
