package com.obvedor.map;

/**
 * A box in degrees: x is longitude, y latitude, so the west edge is minX and the north edge maxY.
 */
public final class GeoRect {

	private double minX;

	private double minY;

	private double maxX;

	private double maxY;

	/**
	 * Every edge is 0 until offset or translate moves the box.
	 */
	public GeoRect() {
	}

	public GeoRect(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public final double getMinX() {
		return minX;
	}

	public final double getMinY() {
		return minY;
	}

	public final double getMaxX() {
		return maxX;
	}

	public final double getMaxY() {
		return maxY;
	}

	/**
	 * Left, west and minX are one field, and so are right, east and maxX. Bottom, south and minY
	 * are one field, and so are top, north and maxY.
	 */
	public final double getLeft() {
		return minX;
	}

	public final double getBottom() {
		return minY;
	}

	public final double getRight() {
		return maxX;
	}

	public final double getTop() {
		return maxY;
	}

	public final double getWest() {
		return minX;
	}

	public final double getSouth() {
		return minY;
	}

	public final double getEast() {
		return maxX;
	}

	public final double getNorth() {
		return maxY;
	}

	/**
	 * Moves the box without changing its size; translate makes the same call.
	 */
	public final void offset(double dx, double dy) {
		minX += dx;
		maxX += dx;
		minY += dy;
		maxY += dy;
	}

	public final void translate(double dx, double dy) {
		offset(dx, dy);
	}

	/**
	 * "minX,minY,maxX,maxY", the bounding box form the map services take.
	 */
	public final String toString() {
		return minX + "," + minY + "," + maxX + "," + maxY;
	}
}
