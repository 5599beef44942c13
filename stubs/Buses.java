package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the bus-tracking server: buses that go round their routes between the bundled bus
 * stops (src/main/assets/data.zip) by the clock, each loop taking LOOP_MS; it answers the buses
 * inside the bounds it is sent.
 */
final class Buses {

	private static final long LOOP_MS = 12 * 60 * 1000L;
	/** name, then the names of the stops it goes round, in order */
	private static final String[][] ROUTES = {
		{"R1 Park - Sandton", "Park bus stop 1", "Rosebank bus stop 1", "Sandton bus stop 1", "Sandton bus stop 2", "Rosebank bus stop 2", "Park bus stop 2"},
		{"R2 Marlboro - Midrand", "Marlboro bus stop 1", "Midrand bus stop 1", "Midrand bus stop 2", "Marlboro bus stop 2"},
		{"R3 Airport", "Rhodesfield bus stop 1", "OR Tambo bus stop 1", "OR Tambo bus stop 2", "Rhodesfield bus stop 2"},
	};
	private static JSONArray stops;

	static String positions(Map<String, String> q) throws Exception {
		double east = Double.parseDouble(q.get("east")), west = Double.parseDouble(q.get("west"));
		double north = Double.parseDouble(q.get("north")), south = Double.parseDouble(q.get("south"));
		long now = System.currentTimeMillis();
		JSONArray buses = new JSONArray();
		for (int r = 0; r < ROUTES.length; r++) {
			List<double[]> route = new ArrayList<double[]>();
			for (int i = 1; i < ROUTES[r].length; i++)
				route.add(stop(ROUTES[r][i]));
			// two buses a route, half a loop apart
			for (int b = 0; b < 2; b++) {
				double along = ((now + b * LOOP_MS / 2) % LOOP_MS) / (double) LOOP_MS * route.size();
				int segment = (int) along;
				double[] from = route.get(segment), to = route.get((segment + 1) % route.size());
				double f = along - segment;
				double lat = from[0] + (to[0] - from[0]) * f, lon = from[1] + (to[1] - from[1]) * f;
				if (lon < west || lon > east || lat < south || lat > north)
					continue;
				JSONObject bus = new JSONObject();
				bus.put("busId", "R" + (r + 1) + "-" + (b + 1));
				bus.put("currsegment", segment);
				bus.put("formattedLastModified", new SimpleDateFormat("HH:mm:ss").format(new Date(now)));
				bus.put("heading", heading(to[0] - from[0], to[1] - from[1]));
				bus.put("lastModified", now);
				bus.put("latitude", lat);
				bus.put("longitude", lon);
				bus.put("remainonsegment", 1 - f);
				bus.put("route", ROUTES[r][0]);
				bus.put("nextStop", "next stop " + ROUTES[r][1 + (segment + 1) % route.size()]);
				buses.put(bus);
			}
		}
		return new JSONObject().put("Result", new JSONObject().put("buses", buses).put("messages", new JSONArray().put("route").put("nextStop"))).toString();
	}

	private static String heading(double dLat, double dLon) {
		String[] names = {"E", "NE", "N", "NW", "W", "SW", "S", "SE"};
		return names[(int) Math.round(Math.toDegrees(Math.atan2(dLat, dLon)) / 45 + 8) % 8];
	}

	/** latitude and longitude of the bundled bus stop of that name */
	private static synchronized double[] stop(String name) throws IOException {
		if (stops == null)
			try (ZipInputStream in = new ZipInputStream(new FileInputStream("src/main/assets/data.zip"))) {
				for (ZipEntry e; (e = in.getNextEntry()) != null;)
					if (e.getName().endsWith("busstops.json"))
						stops = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("Result").getJSONArray("busstops");
			} catch (Exception e) {
				throw new IOException(e);
			}
		for (int i = 0; i < stops.length(); i++)
			if (stops.optJSONObject(i).optString("NAME").equals(name))
				return new double[] {Double.parseDouble(stops.optJSONObject(i).optString("LATITUDE")), Double.parseDouble(stops.optJSONObject(i).optString("LONGITUDE"))};
		throw new IOException("no bus stop " + name);
	}
}
