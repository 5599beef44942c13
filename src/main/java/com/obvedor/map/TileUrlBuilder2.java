package com.obvedor.map;

import com.obvedor.map.layer.MapMode;
import com.obvedor.mapconfig.DefaultConfig;
import com.obvedor.mapconfig.MapConfig;

public final class TileUrlBuilder2 implements TileUrlBuilder {

    private String baseUrl = "ag.vbase";
    private String hybridBaseUrl = "ag.ivbase";
    private String satelliteBaseUrl = "ag.ibase";
    private String serverUrl = MapConfig.getInstance().getTileMapServer();
    
	@Override
	public final String buildUrl(int i, int j, int k, MapMode mapMode, int revisionNumber) {
		String url;
        StringBuffer strBuff = new StringBuffer(serverUrl);
        
        if(DefaultConfig.testMode){
        	url =new StringBuffer(DefaultConfig.tileServerAlternateUrl).append("x="+k).append("&y="+j).append("&level="+i).toString();
        }
        else{
        	
        	 if(mapMode == MapMode.HYBRID_VIEW)
             	strBuff.append(hybridBaseUrl);
             else
             	strBuff.append(mapMode == MapMode.SATELLITE_VIEW ? satelliteBaseUrl : baseUrl);
                     
        	
        	 url= strBuff.append(".").append(revisionNumber).append("/").append(new StringBuffer().append('l').append(i).append('x').append(k).append('y').append(j).toString()).toString();
        }
    
		return url;
	}
	    
}
