/*
 * Asks the mobile maps server for the place description near a point and passes a reduced response
 * to its listener. The constructor sends the request at once, with a bounding box around the
 * point. onLocation parses the JSON reply, and notifyListener forwards the result unless cancel
 * has cleared the listener.
 */
package com.obvedor.map.net;

import com.obvedor.map.GeoPoint;
import com.obvedor.map.bitmaps.HttpRequest;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.map.event.CancelHandler;
import com.obvedor.mapconfig.MapConfig;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request is sent from the constructor; results reach the listener until cancel clears
 * it.
 */
public final class ReverseGeocodeRequest implements ResultListener, CancelHandler {
	private ResultListener listener;
	private String url = new StringBuilder(String.valueOf(MapConfig
			.getInstance().getMobileMapsServer())).append("ReverseGeocode.ashx?")
			.toString();
	private int timeout;

	public ReverseGeocodeRequest(final ResultListener listener,
			final GeoPoint geopoint) {
		this.listener = listener;
		timeout = 100;
		final Hashtable params = new Hashtable();
		params.put("Latitude", Double.toString(geopoint.getLongitude()));
		params.put("Longitude", Double.toString(geopoint.getLatitude()));
		// The box spans 0.05 either side of each coordinate; for example, latitude 10 and
		// longitude 20 give about 9.95,19.95,10.05,20.05.
		params.put("BoundingBox", geopoint.getLatitude() - 0.050000000000000003D
				+ "," + (geopoint.getLongitude() - 0.050000000000000003D) + ","
				+ (geopoint.getLatitude() + 0.050000000000000003D) + ","
				+ (geopoint.getLongitude() + 0.050000000000000003D));
		params.put("Width", "1000");
		params.put("Height", "1000");
		// Only one result is requested, and onLocation reads just the first entry.
		params.put("Count", "1");
		params.put("Rtype", "json");
		new HttpRequest(this, url, params, timeout).execute();
	}

	private void notifyListener(final ServerResponse response) {
		if (listener != null) {
			listener.onLocation(response);
		}
	}

	@Override
	public final void cancel() {
		listener = null;
	}

	@Override
	public final void onLocation(final ServerResponse response) {
		if (response.isSuccessful()) {
			try {
				// An empty ReverseGeocode array or a missing Description throws JSONException and
				// takes the error path.
				final JSONObject myReverseGeocodeJSONobj = new JSONObject(
						response.getResult().toString());
				final JSONArray reverseGeocodeJSONarray = myReverseGeocodeJSONobj
						.getJSONArray("ReverseGeocode");
				final String description = reverseGeocodeJSONarray
						.getJSONObject(0).getString("Description");
				final ServerResponse serverresponse = new ServerResponse(
						description, response.getRequestId(),
						response.getRequestType(), response.isSuccessful());
				notifyListener(serverresponse);
			} catch (final JSONException jsonException) {
				// On failure the request id and type are kept, with an empty result and the parser
				// message.
				final ServerResponse myresponse = new ServerResponse("",
						response.getRequestId(), response.getRequestType(), false);
				myresponse.setErrorMessage(jsonException.getMessage());
				notifyListener(myresponse);
			}
		} else {
			// Unsuccessful replies are forwarded unchanged.
			notifyListener(response);
		}
	}
}
