/*
 * A pixel point changed in place by its setters; copy gives a separate point, so changing one
 * leaves the other alone.
 */
package com.obvedor.map;

/**
 * A mutable point in pixels.
 */
public final class Point2 {

	private int x;

	private int y;

	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final Point2 copy() {
		return new Point2(x, y);
	}
}
