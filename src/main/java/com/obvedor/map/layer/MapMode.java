package com.obvedor.map.layer;

/**
 * Enum indicating which kind of map to draw.
 */
public enum MapMode
{
	/**
	 * The chosen mode is passed to the tile engine through TileLayer.setMapMode; TileLayer starts
	 * in MAP_VIEW.
	 */
	MAP_VIEW,
	SATELLITE_VIEW,
	HYBRID_VIEW;
}
