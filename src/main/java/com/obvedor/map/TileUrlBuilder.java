package com.obvedor.map;

import com.obvedor.map.layer.MapMode;

/**
 * Interface that generates URLs for tiles
 */
public interface TileUrlBuilder {

    /**
     * Builds a request url to obtain the specified tile, at the selected zoom level, based on the current MapMode
     *
     * @param zoom     int
     * @param row      int
     * @param col      int
     * @param mode     MapMode
     * @param tileSize int
     * @return String
     */
    String buildUrl(int zoom, int row, int col, MapMode mode,int tileSize);
}
