package com.obvedor.gautrain;

import java.util.Hashtable;

import com.obvedor.config.ServerConfig;
import com.obvedor.map.GeoRect;
import com.obvedor.map.bitmaps.HttpRequest;

// Builds an HttpRequest for the bounds of the current map viewport
// and starts it.
final class StationQueryTask implements Runnable {

    final StationsActivity activity;

    StationQueryTask(StationsActivity activity) {
        this.activity = activity;
    }

    // Build a server request
    @Override
    public final void run() {
        String busUrl = ServerConfig.getInstance().getBusTrackingUrl();
        // The request parameters are passed separately and appended after this "?" by
        // HttpRequest.
        busUrl += "?";

        // Polls only for buses inside the area currently visible on the map.
        GeoRect mapBounds = activity.mapCanvas.getPrimaryLayer().getProjection();

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("east",      "" + mapBounds.getEast());
        params.put("west",      "" + mapBounds.getWest());
        params.put("north",     "" + mapBounds.getNorth());
        params.put("south",     "" + mapBounds.getSouth());

        HttpRequest request = new HttpRequest(activity, busUrl, params, activity.busPositionsRequest);
        request.execute();
    }
}
