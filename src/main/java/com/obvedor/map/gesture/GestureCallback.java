/*
 * Receives zoom factors, pan deltas and focus points from the gesture handlers.
 */
package com.obvedor.map.gesture;

public interface GestureCallback {
	void onZoom(float scaleFactor);

	void onPan(float deltaX, float deltaY);

	void onFocus(int focusX, int focusY);
}
