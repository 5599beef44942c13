package com.obvedor.gautrain;

import java.util.Hashtable;

import com.obvedor.config.ServerConfig;
import com.obvedor.map.GeoRect;
import com.obvedor.utils.ServerRequest;

// Builds a ServerRequest for the bounds of the current map viewport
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
        // ServerRequest.
        busUrl += "?";

        // Polls only for buses inside the area currently visible on the map.
        GeoRect mapBounds = activity.mapCanvas.getMap().getBounds();

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("east",      "" + mapBounds.getEast());
        params.put("west",      "" + mapBounds.getWest());
        params.put("north",     "" + mapBounds.getNorth());
        params.put("south",     "" + mapBounds.getSouth());

        ServerRequest request = new ServerRequest(activity, busUrl, params, activity.busPositionsRequest);
        request.start();
    }
}
