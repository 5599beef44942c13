package com.obvedor.map;

/**
 * A tile of the grid and a pixel offset inside it.
 */
public final class TileIndex {

	private int tileX;

	private int tileY;

	private int offsetX;

	private int offsetY;

	/**
	 * tileX and tileY count tiles; offsetX and offsetY count pixels inside that tile.
	 */
	public TileIndex(int tileX, int tileY, int offsetX, int offsetY) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public final int getTileX() {
		return tileX;
	}

	public final int getTileY() {
		return tileY;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}
}
