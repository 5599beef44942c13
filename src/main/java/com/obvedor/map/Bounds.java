package com.obvedor.map;

/**
 * A box of fixed size in pixels; y grows downward, so the top is above the bottom.
 */
public final class Bounds {

	private int left;

	private int top;

	private int width;

	private int height;

	/**
	 * The top-left corner starts at 0,0 until setCenter or translate moves it.
	 */
	public Bounds(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public final int getRight() {
		return left + width;
	}

	public final int getBottom() {
		return top + height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final Point2 getCenter() {
		return new Point2(left + width / 2, top + height / 2);
	}

	/**
	 * Integer halves: width 5 centred on x 10 gives left 8, and getCenter gives back 10.
	 */
	public final void setCenter(int x, int y) {
		left = x - width / 2;
		top = y - height / 2;
	}

	public final void translate(int dx, int dy) {
		left += dx;
		top += dy;
	}
}
