/*
 * Holds one bus's position and status, filled from a JSON object by fromJson.
 */
package com.obvedor.gautrain;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BusInfo {

	public BusInfo() {
		messages = "";
	}

	/**
	 * Reads each field by key, then treats msgs as a list of keys into bus and joins those values
	 * with a comma and space, turning newlines into spaces: keys a and b with values x\ny and z
	 * give x y, z. The text is appended to whatever messages already holds. A missing key or a
	 * type mismatch stops the reading, keeping only the fields set before it.
	 */
	public final void fromJson(JSONObject bus, JSONArray msgs) {

		try {
			busId = bus.getString("busId");
			currentSegment = bus.getInt("currsegment");

			formattedLastModified = bus.getString("formattedLastModified");
			heading = bus.getString("heading");
			lastModified = bus.getLong("lastModified");
			latitude = bus.getDouble("latitude");
			longitude = bus.getDouble("longitude");
			remainOnSegment = bus.getDouble("remainonsegment");

			for (int i = 0; i < msgs.length(); i++) {
				if (i != 0)
					messages = (new StringBuilder(String.valueOf(messages)))
							.append(", ").toString();
				String key = msgs.getString(i);

				messages = (new StringBuilder(String.valueOf(messages))).append(bus.getString(key).replace("\n", " ")).toString();
			}

		} catch (Exception ex) {
		}
	}

	public String busId;
	public int currentSegment;
	public String formattedLastModified;
	public String heading;
	public long lastModified;
	public double latitude;
	public double longitude;
	public double remainOnSegment;
	public String messages;
}
