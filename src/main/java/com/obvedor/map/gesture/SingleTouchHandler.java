/*
 * Turns down and move events into pan deltas measured from the last seen position. Subclasses
 * override the extract and isPanEnabled hooks.
 */
package com.obvedor.map.gesture;

import android.view.MotionEvent;

public class SingleTouchHandler
		extends GestureHandler {
	float lastX;
	float lastY;

	boolean isPanEnabled() {
		return true;
	}

	float extractX(final MotionEvent ev) {
		return ev.getX();
	}

	float extractY(final MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean handleTouch(final MotionEvent ev) {
		float thisX;
		float thisY;
		switch (ev.getAction()) {
		default:
			break;

		case 0: // ACTION_DOWN
			lastX = extractX(ev);
			lastY = extractY(ev);
			break;

		case 2: // ACTION_MOVE
			thisX = extractX(ev);
			thisY = extractY(ev);
			if (isPanEnabled()) {
				// For example, a last position of (10,20) and a move to (15,18) give onPan(5,-2).
				listener.onPan(thisX - lastX, thisY - lastY);
			}
			// Updated even when panning is off, so no jump follows the end of a pinch.
			lastX = thisX;
			lastY = thisY;
			break;
		}
		return true;
	}
}
