/*
 * Extends single-touch panning to multi-pointer events by following one tracked pointer id. Pans
 * stay on one finger while others come and go, and the pan logic itself runs in the base class.
 */
package com.obvedor.map.gesture;

import android.view.MotionEvent;

import com.obvedor.map.AGMapView;

public class MultiTouchHandler extends SingleTouchHandler {
	private int pointerId = -1;
	private int pointerIndex = 0;
	public AGMapView mapView;

	public MultiTouchHandler(final AGMapView map) {
		this.mapView = map;
	}

	@Override
	final float extractX(final MotionEvent ev) {
		return ev.getX(pointerIndex);
	}

	@Override
	final float extractY(final MotionEvent ev) {
		return ev.getY(pointerIndex);
	}

	@Override
	public boolean handleTouch(final MotionEvent event) {
		// Masks off the pointer-index bits so pointer down and pointer up events compare as 5 and
		// 6.
		final int action = event.getAction() & 255;
		switch (action) {
		case 0: // ACTION_DOWN

			pointerId = event.getPointerId(0);
			mapView.setTouchPhase(1);

			break;

		case 1: // ACTION_UP
		case 3: // ACTION_CANCEL
			pointerId = -1;
			break;

		case 5: // ACTION_POINTER_DOWN
			final float x0 = event.getX(0);
			final float x1 = event.getX(1);
			final float y0 = event.getY(0);
			final float y1 = event.getY(1);
			final float sumX = x0 + x1;
			final float sumY = y0 + y1;
			// Reports the midpoint of the first two pointers; for example, x values 100 and 300
			// give 200.
			listener.onFocus((int) sumX / 2, (int) sumY / 2);
			break;

		case 6: // ACTION_POINTER_UP
			mapView.setTouchPhase(0);
			// The second byte of the action holds the index of the pointer that went up.
			final int releasedIndex = (event.getAction() & 0xff00) >> 8;
			if (event.getPointerId(releasedIndex) == pointerId) {
				// The tracked pointer went up, so continue with the other one
				final int newIndex = releasedIndex != 0 ? 0 : 1;
				pointerId = event.getPointerId(newIndex);
				// Resetting lastX and lastY stops the next move from reporting a jump between the
				// two fingers.
				lastX = event.getX(newIndex);
				lastY = event.getY(newIndex);
			}
			break;
		}

		// Resolved after every event so that extractX and extractY in the base pan logic read the
		// tracked pointer.
		pointerIndex = event.findPointerIndex(pointerId);
		return super.handleTouch(event);
	}
}
