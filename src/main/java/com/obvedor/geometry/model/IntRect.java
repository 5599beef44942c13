package com.obvedor.geometry.model;

/**
 * A rectangle of pixels given by its corner and size.
 */
public final class IntRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * Takes a corner and a size, not two corners: x 10 with width 5 gives right 15.
	 */
	public IntRect(int x, int y, int width, int height) {
		left = x;
		top = y;
		right = x + width;
		bottom = y + height;
	}
}
