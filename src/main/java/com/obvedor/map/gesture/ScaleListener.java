/*
 * Forwards each pinch scale step to the owning handler's listener as a zoom, after setting the
 * map's touch phase to 2.
 */
package com.obvedor.map.gesture;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final ScaleTouchHandler owner;

	ScaleListener(final ScaleTouchHandler scaletouchhandler) {
		owner = scaletouchhandler;
	}

	@Override
	public final boolean onScale(final ScaleGestureDetector detector) {
		owner.mapView.setTouchPhase(2);
		owner.listener.onZoom(detector.getScaleFactor());
		return true;
	}
}
