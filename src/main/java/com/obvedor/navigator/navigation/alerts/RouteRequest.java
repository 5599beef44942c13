package com.obvedor.navigator.navigation.alerts;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.navigator.navigation.RouteNavigator;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.RouteData;
import com.obvedor.navigator.navigation.data.TrafficRouteData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Class for processing http route requests to the routing server.
 */
public final class RouteRequest implements ResultListener{
	private HttpRequest request;
	private ResultListener listener;
	private int requestCode = 120;
	private boolean useLocalStore = false;
	private boolean saveToRouteStore = false;
	
	/**
	 * Constructor for creating a new route request whose result is parsed into the active route data.
	 * @param listener receives the response for the request.
	 * @param points are the route points, the first being the origin.
	 * @param trans_mode is the transport mode sent with the routing parameter.
	 * @param dir_angle is the direction angle, sent only if useDirAngle is set.
	 * @param requestCode is the request code of the http request.
	 * @param featureIds are the feature ids sent with the request.
	 * @param useDirAngle tells whether the direction angle is sent.
	 */
	public RouteRequest(ResultListener listener,
                    GeoPoint[] points,
                    String trans_mode,
                    int dir_angle,
                    int requestCode,
                    String featureIds,
                    boolean useDirAngle)
  {
    // This constructor always sends the result to the active route data; call execute to send the
    // request.
    TrafficRouteData.getInstance().updateTimestamp();
    this.listener = listener;
		this.requestCode = requestCode;
		useLocalStore = true;
  
		// points must hold at least one point. Two points give
		// "LATLONG,lat1,lon1^LATLONG,lat2,lon2".
		String points_str = "LATLONG," + points[0].getLatitude() + "," + points[0].getLongitude();
    for(int i = 1; i < points.length; i ++) 
    {
      points_str += "^LATLONG," + points[i].getLatitude() + "," + points[i].getLongitude();
    }
    
    Hashtable args = new Hashtable();
    args.put("REQUEST", "GetNavigationRouteAG");
    args.put("ROUTING", MapConfig.getInstance().getRoutingLayerName() + "$" + trans_mode + "$" + points_str);
    args.put("AVOIDTOLLROADS", "false");
    args.put("VERSION", "1.1.6");
    if(useDirAngle)
    {
      args.put("DIRANGLE", dir_angle + "");
    }
    args.put("OUTPUTFORMAT", "JSON-GZIP");
    args.put("FEATUREIDS", featureIds);
    
    // The traffic query URL is used only when the checkboxes are visible and traffic is enabled.
    if(RouteNavigator.getInstance().isCheckboxesVisible() && 
       RouteNavigator.getInstance().isTrafficEnabled())
    {
      request = new HttpRequest(this, MapConfig.getInstance().getTrafficQueryUrl(), args, requestCode);
    }else{
      request = new HttpRequest(this, MapConfig.getInstance().getMapUrl(), args, requestCode);
    }
    
    request.prepare();
	}
	
	/**
	 * Constructor for creating a new route request.
	 * @param listener receives the response for the request.
	 * @param points are the route points, the first being the origin.
	 * @param trans_mode is the transport mode sent with the routing parameter.
	 * @param dir_angle is the direction angle, sent only if useDirAngle is set.
	 * @param requestCode is the request code of the http request.
	 * @param isNavActive tells whether the result goes to the active route data.
	 * @param saveToRouteStore tells whether the result is stored and a feature search follows.
	 * @param walking requests a walking route.
	 * @param useDirAngle tells whether the direction angle is sent.
	 */
	public RouteRequest(ResultListener listener,
                    GeoPoint[] points,
                    String trans_mode,
                    int dir_angle,
                    int requestCode,
                    boolean isNavActive,
                    boolean saveToRouteStore,
                    boolean walking,
                    boolean useDirAngle)
	{
    // Active navigation refreshes the timestamp. Otherwise the route source is named with the
    // current date and time.
    if(isNavActive)
    {
      TrafficRouteData.getInstance().updateTimestamp();
    }else{
      RouteData.getInstance().setSourceName(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
    }
    this.listener = listener;
		this.requestCode = requestCode;
		// The result goes to the active route data only when navigation is active.
		useLocalStore = isNavActive;
    this.saveToRouteStore = saveToRouteStore;
		
		String points_str = "LATLONG," + points[0].getLatitude() + "," + points[0].getLongitude();
    for(int i = 1; i < points.length; i ++)
    {
      points_str += "^LATLONG," + points[i].getLatitude() + "," + points[i].getLongitude();
    }
    
    Hashtable args = new Hashtable();
    args.put("REQUEST", "GetNavigationRouteAG");
    // Walking routes send neither the toll-road flag nor the direction angle.
    if(walking)
    {
      args.put("ROUTING", MapConfig.getInstance().getRoutingLayerName() + "$WALKING$" + points_str);
    }else{
      args.put("ROUTING", MapConfig.getInstance().getRoutingLayerName() + "$" + trans_mode + "$" + points_str);
      args.put("AVOIDTOLLROADS", "false");
      if(useDirAngle)
      {
        args.put("DIRANGLE", dir_angle + "");
      }
    }
    args.put("VERSION", "1.1.6");
    args.put("OUTPUTFORMAT", "JSON-GZIP");
    
    // The traffic URL applies here only to walking requests with traffic enabled and the
    // checkboxes visible.
    if(walking && RouteNavigator.getInstance().isCheckboxesVisible() && RouteNavigator.getInstance().isTrafficEnabled())
    {
      request = new HttpRequest(this, MapConfig.getInstance().getTrafficQueryUrl(), args, requestCode);
    }else{
      request = new HttpRequest(this, MapConfig.getInstance().getMapUrl(), args, requestCode);
    }
    
    // Prepared but not sent; execute sends it.
    request.prepare();
	}
	
	/**
	 * Execute an http post request
	 */
	public final void execute(){
		request.execute();
	}
	
	/**
	 * Method called by the http request if it has received a response.
	 * @param response is the server response received.
	 */
 @Override
 public final void onLocation(ServerResponse response){
    // After detach, responses are ignored completely.
    if (listener != null){      
        
      // Failed responses go to the listener unchanged.
      if(!response.isSuccess()){
        if (listener != null){
          listener.onLocation(response);
        }
      }else if(saveToRouteStore){
        RouteData.getInstance().setMapVersion(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        //Parse the route from server
        if(!RouteData.getInstance().parseNavigationData((String)response.getData())){
          if (listener != null){
            listener.onLocation(new ServerResponse(response.getRequestCode(),
                                                   response.getRequestCode(),
                                                   null,
                                                   "Could not create route. Please try again."));
          }
        }else{
          if(listener != null)
          {
            // Request the buffer around the first route feature
            if(RouteData.getInstance().getFeatures() != null && RouteData.getInstance().getFeatures().size() > 0)
            {
              // Starts a feature search with a 0.2 buffer around the first route feature; it has
              // no listener and is sent at once.
              FeatureSearch fs = new FeatureSearch(null, ((FeaturePoint)RouteData.getInstance().getFeatures().get(0)).getId() + "", 0.2);
              MapConfig.getInstance().isReady();
            }
           
            listener.onLocation(response);
          }
        }
      }else if(useLocalStore){
        // The active route data gets a date-time source tag before parsing.
        TrafficRouteData.getInstance().setSourceTag(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        //Parse the route from server
        if(!TrafficRouteData.getInstance().parseTrafficData((String)response.getData())){
          if (listener != null){
            listener.onLocation(new ServerResponse(response.getRequestCode(),
                                                   response.getRequestCode(),
                                                   null,
                                                   "Could not create route. Please try again."));
          }
        }else{
          if(listener != null)
          {
            listener.onLocation(response);
          }
        }
      }else{
        // Default path: the result is parsed into the route data.
        RouteData.getInstance().setMapVersion(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        //Parse the route from server
        if(!RouteData.getInstance().parseNavigationData((String)response.getData())){
          if (listener != null){
            listener.onLocation(new ServerResponse(response.getRequestCode(),
                                                   response.getRequestCode(),
                                                   null,
                                                   "Could not create route. Please try again."));
          }
        }else{
          // Request the buffer around the first route feature
          if(RouteData.getInstance().getFeatures() != null && RouteData.getInstance().getFeatures().size() > 0)
          {
            // Requests a 0.1 buffer around the first route feature before the listener is told of
            // success.
            FeatureSearch fs = new FeatureSearch(listener, ((FeaturePoint)RouteData.getInstance().getFeatures().get(0)).getId() + "", 0.1);
          }

          if(listener != null)
          {
            listener.onLocation(response);
          }
        }
      }
		}
	}
	
	/**
	 * Drops the listener so that later responses trigger no callbacks.
	 */
	public final void detach(){
		listener = null;
	}
}
