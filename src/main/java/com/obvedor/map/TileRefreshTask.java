/*
 * Fetches a rectangle of map tiles on a new thread. start records the tile origin, the width and
 * height in tiles, and the manager's current zoom level and mode, then launches a thread whose run
 * creates and fetches one MapTile per cell.
 */
package com.obvedor.map;

import com.obvedor.map.layer.MapMode;

final class TileRefreshTask implements Runnable {

	final TileMapManager manager;

	private int originX;
	private int originY;
	private int width;
	private int height;
	private int zoomLevel;
	private MapMode mode;

	TileRefreshTask(TileMapManager manager) {
		this.manager = manager;
	}

	public final void start(int originX, int originY, int width, int height){
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		this.zoomLevel = manager.zoomLevel;
		this.mode = manager.mode;

		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public final void run() {
		// Clearing dirty before fetching lets isDirty report whether a tile arrived after this
		// request, since onResult sets it again.
		manager.dirty = false;

        // For example, start(5, 7, 2, 3) fetches columns 5 to 6 across rows 7 to 9, which is six
        // tiles.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int px = originX + x;
                int py = originY + y;

                // Zoom level and mode are those of the start call that named these tiles.
                MapTile tile = new MapTile(manager, px, py, zoomLevel, mode);
                tile.fetch();
            }
        }
	}


}
