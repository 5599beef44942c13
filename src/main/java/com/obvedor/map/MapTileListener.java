/*
 * Callback interface that receives a MapTile through onResult.
 */
package com.obvedor.map;

public interface MapTileListener
{

	public void onResult(MapTile mapTile);
	
}
