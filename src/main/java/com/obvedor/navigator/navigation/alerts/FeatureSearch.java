/*
 * Sends a buffer search around given route features and, on success, passes the returned road and
 * POI text to the shared route data for parsing. The constructor builds the query and sends it at
 * once, with this object as the callback.
 */
package com.obvedor.navigator.navigation.alerts;

import com.obvedor.mapconfig.DefaultConfig;
import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.navigator.navigation.RouteNavigator;
import com.obvedor.navigator.navigation.data.RouteData;

import java.util.Hashtable;

/**
 * Requests the road and POI data buffered around a route feature.
 */
public final class FeatureSearch implements ResultListener{
  private ResultListener listener;
  public final int requestCode = 101;
  
  public FeatureSearch(ResultListener listener, String ids, double bufferDistance)
  {
    this.listener = listener;
    Hashtable args = new Hashtable();
    args.put("REQUEST", "GetBufferAG");
    // The layer name and the ids are joined with a caret after the FEATUREID prefix.
    args.put("FEATURESEARCH", "FEATUREID," + MapConfig.getInstance().getRoutingLayerName() + "^" + ids);
    // In test mode only the routing layer is searched; otherwise the POI layer and the routing
    // layer, comma-separated.
    if(DefaultConfig.testMode){
      args.put("SEARCHLAYER", MapConfig.getInstance().getRoutingLayerName());
    }else{
      args.put("SEARCHLAYER", MapConfig.getInstance().getNavPoiLayer() + "," + MapConfig.getInstance().getRoutingLayerName());
    }
    args.put("REFERENCELAYER", MapConfig.getInstance().getRoutingLayerName());
    // A double becomes its decimal text, so 0.1 is sent as "0.1".
    args.put("BUFFERDISTANCE", bufferDistance + "");
    args.put("VERSION", "1.1.6");
    args.put("SEARCHTYPE", "SearchByFeatureSelection");
    args.put("OUTPUTFORMAT", "JSON-GZIP");

    HttpRequest req = new HttpRequest(this, MapConfig.getInstance().getMapUrl(), args, requestCode);
    req.prepare();
    req.execute();
  }
  
  @Override
  public final void onLocation(ServerResponse response) {
    if(response.isSuccess())
    {
      // Responses that fail, or arrive while routing is active, are dropped without parsing.
      if(!RouteNavigator.getInstance().isRouting())
      {
        RouteData.getInstance().parseRoadAndPoiData((String)response.getData());
      }
    }
  }
  
}
