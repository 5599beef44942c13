package com.obvedor.map.bitmaps;

/**
 * The map's shared resources; the tile and marker bitmaps load themselves on first use, so there
 * is nothing to set up.
 */
public final class MapResources {

	/**
	 * Does nothing, so calling it any number of times changes nothing.
	 */
	public static void initialize() {
	}
}
