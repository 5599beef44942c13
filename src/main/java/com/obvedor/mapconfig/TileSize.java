package com.obvedor.mapconfig;

/**
 * Used to set the size of the image tiles.
 */
public enum TileSize {
      /**
       * Pixel edge length of a square tile.
       */
      TILE_128x128, TILE_256x256
};
