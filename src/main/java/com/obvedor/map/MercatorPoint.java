package com.obvedor.map;

/**
 * A point in degrees measured from the north-west corner of the world: x is longitude + 180 and y
 * is 90 - latitude.
 */
public final class MercatorPoint {

	private double x;

	private double y;

	/**
	 * Both are in degrees, so x runs from 0 to 360 and y from 0 to 180, growing east and south.
	 */
	public MercatorPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}
}
