/*
 * Base for touch handlers: handleTouch consumes events and reports gestures through listener.
 */
package com.obvedor.map.gesture;

import android.view.MotionEvent;

public abstract class GestureHandler {
	public GestureCallback listener;

	public abstract boolean handleTouch(final MotionEvent event);
}
