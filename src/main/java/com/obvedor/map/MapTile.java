package com.obvedor.map;

import android.graphics.Bitmap;

import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.map.layer.MapMode;
import com.obvedor.map.net.TileDownloadTask;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One tile of the map grid: fetched from the shared cache, or else downloaded on the thread pool,
 * and handed to its manager once it has a bitmap.
 */
public final class MapTile implements ResultListener {


	/** The tiles downloaded so far, by the layer's status text, mode, level, column and row. */
	public static final TileCache sharedCache = new TileCache();

	/**
	 * Each download gets the next number from here.
	 */
	private static int nextId = 0;

	private final TileMapManager manager;
	private final int column;
	private final int row;
	private final int zoom;
	private final MapMode source;
	/**
	 * The key begins with the status text, so TileCache.store can drop one layer's tiles by
	 * prefix.
	 */
	private final String key;
	private Bitmap bitmap;

	public MapTile(TileMapManager manager, int column, int row, int zoom, MapMode source) {
		this.manager = manager;
		this.column = column;
		this.row = row;
		this.zoom = zoom;
		this.source = source;
		// For example, status T, a mode printing as M, zoom 12, column 3 and row 7 give
		// "T/M/12/3/7".
		key = manager.getDrawState().getStatusText() + "/" + source + "/" + zoom + "/" + column + "/" + row;
	}

	public final int getColumn() {
		return column;
	}

	public final int getRow() {
		return row;
	}

	public final int getZoom() {
		return zoom;
	}

	public final MapMode getSource() {
		return source;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	/** Frees the cached tiles, when memory runs short. */
	public static void clearCache() {
		// Every tile is downloaded again on its next fetch.
		sharedCache.tiles.clear();
	}

	public final void fetch() {
		// A hit refreshes the tile's last use and tells the manager at once, on the calling
		// thread.
		CachedTile cached = sharedCache.get(key);
		if (cached != null) {
			bitmap = cached.getBitmap();
			manager.onResult(this);
		} else {
			// tagged with its manager, whose refresh drops only its own queued downloads
			new TileDownloadTask(this, nextId++, System.identityHashCode(manager), manager, this).start();
		}
	}

	@Override
	public final void onLocation(ServerResponse response) {
		// After a failed download the bitmap stays null and the manager is never told.
		if (response.isSuccess()) {
			bitmap = (Bitmap) response.getResult();
			// Cached before the manager hears of it, so a fetch of the same key that follows finds
			// it.
			sharedCache.put(key, bitmap);
			manager.onResult(this);
		}
	}

	/**
	 * Keeps up to MAX_TILES tiles, dropping the one used longest ago.
	 */
	public static final class TileCache {
		/**
		 * A full cache drops one tile for each new one, so its size stays at most 150.
		 */
		private static final int MAX_TILES = 150;
		final Hashtable tiles = new Hashtable();

		synchronized CachedTile get(String key) {
			CachedTile tile = (CachedTile) tiles.get(key);
			if (tile != null)
				tile.setLastAccess(System.currentTimeMillis());
			return tile;
		}

		synchronized void put(String key, Bitmap bitmap) {
			// Finding the oldest last use scans every entry, which is linear in the cache size.
			if (tiles.size() >= MAX_TILES) {
				String oldest = null;
				long time = Long.MAX_VALUE;
				for (Enumeration e = tiles.keys(); e.hasMoreElements();) {
					String k = (String) e.nextElement();
					if (((CachedTile) tiles.get(k)).getLastAccess() < time) {
						time = ((CachedTile) tiles.get(k)).getLastAccess();
						oldest = k;
					}
				}
				tiles.remove(oldest);
			}
			// A key that is already present gets its entry replaced, with a fresh time.
			tiles.put(key, new CachedTile(bitmap, System.currentTimeMillis(), key));
		}

		/**
		 * Stores that the tiles of the layer with this status text are out of date, so they are
		 * downloaded again; the others stay cached.
		 */
		public synchronized void store(String tag) {
			// The keys are copied first so entries can be removed inside the loop. The "/" keeps
			// tag "a" from matching the keys of tag "ab".
			for (Object k : new ArrayList(tiles.keySet()))
				if (((String) k).startsWith(tag + "/"))
					tiles.remove(k);
		}
	}
}
