/*
 * Builds the address of one map tile from its zoom, column and row, either on the configured tile
 * server with a path picked by map mode or on the test server.
 */
package com.obvedor.map;

import com.obvedor.map.layer.MapMode;
import com.obvedor.mapconfig.DefaultConfig;
import com.obvedor.mapconfig.MapConfig;

/**
 * Creates the url for the map tiles of the chosen map mode.
 */
public final class MapTileUrlBuilder implements TileUrlBuilder {

    private String baseUrl = "ag.vbase";
    private String hybridBaseUrl = "ag.ivbase";
    private String satelliteBaseUrl = "ag.ibase";
    private String serverUrl = MapConfig.getInstance().getTileMapServer();
    
	@Override
	public final String buildUrl(int zoom, int row, int column, MapMode mode, int tileSize) {
		String url;
        StringBuffer strBuff = new StringBuffer(serverUrl);
        
        // In test mode the tile goes as x, y and level query parameters; the mode and tile size
        // are ignored.
        if(DefaultConfig.testMode){
        	url =new StringBuffer(DefaultConfig.tileServerAlternateUrl).append("x="+column).append("&y="+row).append("&level="+zoom).toString();
        }
        else{
        	
        	 if(mode == MapMode.HYBRID_VIEW)
             	strBuff.append(hybridBaseUrl);
             else
             	strBuff.append(mode == MapMode.SATELLITE_VIEW ? satelliteBaseUrl : baseUrl);
                     
        	
        	 // For example, road mode, tile size 256, zoom 3, column 5 and row 7 give the server
        	 // URL followed by ag.vbase.256/l3x5y7.
        	 url= strBuff.append(".").append(tileSize).append("/").append(new StringBuffer().append('l').append(zoom).append('x').append(column).append('y').append(row).toString()).toString();
        }
    
		return url;
	}
	    
}
