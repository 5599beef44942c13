package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the route server (ms1.geo.example and, for traffic, clientmaps.geo.example): a
 * grid of named streets, 0.01 degrees apart, over Johannesburg's northern suburbs, with the M1
 * down its middle. It answers GetNavigationRouteAG with the route between the points it is sent
 * (the shortest, or with TRAFFIC the quickest given the jam on the M1), GetBufferAG with the
 * streets near a route feature, and GetFeatureInfoExAG with the streets at a point. Lengths use
 * the app's flat 103 km a degree.
 */
final class Streets {

	static final double WEST = 28.00, SOUTH = -26.20, STEP = 0.01;
	static final int SIZE = 11;
	private static final String[] AVENUES = {"Louis Avenue", "Oxford Avenue", "Rivonia Avenue", "Grayston Avenue", "Katherine Avenue",
		"M1 Highway", "Kelvin Avenue", "Bowling Avenue", "Pretoria Avenue", "Mainway Avenue", "Modderfontein Avenue"};
	private static final String[] STREETS = {"First Street", "Second Street", "Third Street", "Fourth Street", "Fifth Street", "Sixth Street",
		"Seventh Street", "Eighth Street", "Ninth Street", "Tenth Street", "Eleventh Street"};
	private static final int HIGHWAY = 5;
	/** The M1 is jammed between these rows: the quickest route with traffic goes round. */
	private static final int JAM_FROM = 3, JAM_TO = 7;

	static String answer(Map<String, String> q) throws Exception {
		String request = q.get("REQUEST");
		if ("GetNavigationRouteAG".equals(request))
			return route(q.get("ROUTING"), q.get("FEATUREIDS"));
		if ("GetBufferAG".equals(request))
			return buffer(Integer.parseInt(q.get("FEATURESEARCH").replaceFirst(".*\\^", "")), Double.parseDouble(q.get("BUFFERDISTANCE")));
		if ("GetFeatureInfoExAG".equals(request))
			return featureInfo(Double.parseDouble(q.get("X")), Double.parseDouble(q.get("Y")), Double.parseDouble(q.get("RADIUS")));
		throw new IllegalArgumentException("unknown request " + request);
	}

	static byte[] gzip(String body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(body.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	/** Node i (avenue), j (street) as lon, lat. */
	private static double lon(int node) {
		return WEST + node / SIZE * STEP;
	}

	private static double lat(int node) {
		return SOUTH + node % SIZE * STEP;
	}

	private static int nearest(double lon, double lat) {
		int i = (int) Math.max(0, Math.min(SIZE - 1, Math.round((lon - WEST) / STEP)));
		int j = (int) Math.max(0, Math.min(SIZE - 1, Math.round((lat - SOUTH) / STEP)));
		return i * SIZE + j;
	}

	/** The edge from a to b, next to each other: its street, feature id and speed in km/h. */
	private static String name(int a, int b) {
		return a / SIZE == b / SIZE ? AVENUES[a / SIZE] : STREETS[a % SIZE];
	}

	private static int featureId(int a, int b) {
		return (a / SIZE == b / SIZE ? 10000 : 20000) + Math.min(a, b) * 2;
	}

	private static double speed(int a, int b, boolean traffic) {
		boolean avenue = a / SIZE == b / SIZE;
		if (avenue && a / SIZE == HIGHWAY) {
			int row = Math.min(a, b) % SIZE;
			return traffic && row >= JAM_FROM && row < JAM_TO ? 10 : 100;
		}
		return 50;
	}

	private static double km(double lon1, double lat1, double lon2, double lat2) {
		return Math.hypot(lon1 - lon2, lat1 - lat2) * 103;
	}

	/** The nodes from a to b, by length, or with traffic by time. */
	private static List<Integer> path(int from, int to, boolean traffic) {
		double[] cost = new double[SIZE * SIZE];
		int[] previous = new int[SIZE * SIZE];
		boolean[] done = new boolean[SIZE * SIZE];
		Arrays.fill(cost, Double.MAX_VALUE);
		cost[from] = 0;
		for (;;) {
			int n = -1;
			for (int k = 0; k < cost.length; k++)
				if (!done[k] && cost[k] < Double.MAX_VALUE && (n < 0 || cost[k] < cost[n]))
					n = k;
			if (n < 0 || n == to)
				break;
			done[n] = true;
			int[] next = {n - SIZE, n + SIZE, n % SIZE > 0 ? n - 1 : -1, n % SIZE < SIZE - 1 ? n + 1 : -1};
			for (int m : next)
				if (m >= 0 && m < cost.length && !done[m]) {
					// by length, the quicker road first among equally short ones; with traffic by time
					double c = cost[n] + (traffic ? STEP * 103 / speed(n, m, true) : STEP * 103 * (1 + 1 / speed(n, m, false)));
					if (c < cost[m]) {
						cost[m] = c;
						previous[m] = n;
					}
				}
		}
		List<Integer> nodes = new ArrayList<Integer>();
		for (int n = to; n != from; n = previous[n])
			nodes.add(0, n);
		nodes.add(0, from);
		return nodes;
	}

	/**
	 * The route through the points of ROUTING ("layer$mode$LATLONG,lon,lat^LATLONG,lon,lat..."),
	 * in RouteData's format: points as 1e-5 degrees, the first whole and the rest as steps; a
	 * feature (id, point, minutes) for each street edge; a command at the start, at each turn and
	 * at the destination; via points by their point index.
	 */
	static String route(String routing, String featureIds) throws Exception {
		String[] parts = routing.split("\\$");
		boolean traffic = parts[1].equals("TRAFFIC");
		String[] stops = parts[2].split("\\^");
		double[][] at = new double[stops.length][];
		for (int s = 0; s < stops.length; s++) {
			String[] v = stops[s].split(",");
			at[s] = new double[] {Double.parseDouble(v[1]), Double.parseDouble(v[2])};
		}
		List<double[]> points = new ArrayList<double[]>();
		List<Integer> nodes = new ArrayList<Integer>();
		List<Integer> viaIndexes = new ArrayList<Integer>();
		points.add(at[0]);
		nodes.add(-1);
		for (int s = 1; s < stops.length; s++) {
			for (int n : path(nearest(at[s - 1][0], at[s - 1][1]), nearest(at[s][0], at[s][1]), traffic)) {
				if (!nodes.isEmpty() && nodes.get(nodes.size() - 1) == n)
					continue;
				points.add(new double[] {lon(n), lat(n)});
				nodes.add(n);
			}
			if (s < stops.length - 1)
				viaIndexes.add(points.size() - 1);
		}
		points.add(at[stops.length - 1]);
		nodes.add(-1);

		StringBuilder xy = new StringBuilder();
		long lastX = 0, lastY = 0;
		for (int p = 0; p < points.size(); p++) {
			long x = Math.round(points.get(p)[0] * 100000), y = Math.round(points.get(p)[1] * 100000);
			xy.append(p == 0 ? "" : ",").append(p == 0 ? x : x - lastX).append(',').append(p == 0 ? y : y - lastY);
			lastX = x;
			lastY = y;
		}
		StringBuilder features = new StringBuilder(), commands = new StringBuilder();
		double length = 0, time = 0, trafficTime = 0;
		int commandCount = 0;
		String current = null;
		for (int p = 0; p + 1 < points.size(); p++) {
			int a = nodes.get(p), b = nodes.get(p + 1);
			double km = km(points.get(p)[0], points.get(p)[1], points.get(p + 1)[0], points.get(p + 1)[1]);
			boolean edge = a >= 0 && b >= 0;
			// the legs from the start and to the end go along the street next to them
			int[] street = edge ? new int[] {a, b} : p == 0 && nodes.size() > 3 ? new int[] {nodes.get(1), nodes.get(2)}
					: p > 1 ? new int[] {nodes.get(p - 1), nodes.get(p)} : null;
			double free = km / (edge ? speed(a, b, false) : 50) * 60, jammed = km / (edge ? speed(a, b, true) : 50) * 60;
			length += km;
			time += free;
			trafficTime += jammed;
			features.append(p == 0 ? "" : ",").append(street != null ? featureId(street[0], street[1]) : 1).append(',').append(p).append(',').append(round(traffic ? jammed : free));
			String name = street != null ? name(street[0], street[1]) : "Road";
			if (!name.equals(current)) {
				int turn = p == 0 ? 200 : turn(points.get(p - 1), points.get(p), points.get(p + 1));
				commands.append(commandCount++ == 0 ? "" : ",").append(turn).append(',').append(p).append(',').append(name.replace(",", " "))
						.append(',').append(round(runLength(points, nodes, p)));
				current = name;
			}
		}
		commands.append(",30,0");
		commandCount++;
		StringBuilder via = new StringBuilder();
		for (int v : viaIndexes)
			via.append(via.length() == 0 ? "" : ",").append(v);
		JSONObject answer = new JSONObject()
				.put("RoutePoints", new JSONObject().put("TotalPoint", points.size()).put("Points", xy.toString()))
				.put("TotalTrafficTime", round(trafficTime)).put("TotalTravelTime", round(time)).put("TotalLength", round(length))
				.put("ViaPoints", via.toString())
				.put("FeatureLists", new JSONObject().put("TotalFeature", points.size() - 1).put("Features", features.toString()))
				.put("CommandLists", new JSONObject().put("TotalCommand", commandCount).put("Commands", commands.toString()));
		if (featureIds != null) {
			// the traffic on the route ahead, feature by feature as FEATUREIDS lists them (each id
			// as its step from the one before): each one's time with traffic, and an edge's length
			StringBuilder times = new StringBuilder();
			String[] ids = featureIds.split(",");
			int id = 0;
			for (int f = 0; f < ids.length; f++) {
				id = f == 0 ? Integer.parseInt(ids[0]) : id + Integer.parseInt(ids[f]);
				int a = id % 10000 / 2, b = id / 10000 == 1 ? a + 1 : a + SIZE;
				times.append(f == 0 ? "" : ",").append(id).append(',').append(round(STEP * 103 / (id < 10000 ? 50 : speed(a, b, true)) * 60));
			}
			answer.put("FeatureTrafficTime", times.toString()).put("FirstFeatureLength", round(STEP * 103)).put("LastFeatureLength", round(STEP * 103));
		}
		return answer.toString();
	}

	/** Kilometres of the run of one street from point p. */
	private static double runLength(List<double[]> points, List<Integer> nodes, int p) {
		double km = 0;
		String name = null;
		for (int k = p; k + 1 < points.size(); k++) {
			int a = nodes.get(k), b = nodes.get(k + 1);
			String n = a >= 0 && b >= 0 ? name(a, b) : name;
			if (n == null && k + 2 < nodes.size() && nodes.get(k + 2) >= 0)
				n = name(b, nodes.get(k + 2));
			if (name != null && n != null && !n.equals(name))
				break;
			name = n;
			km += km(points.get(k)[0], points.get(k)[1], points.get(k + 1)[0], points.get(k + 1)[1]);
		}
		return km;
	}

	/** 1 turn right, 2 turn left, 4004 follow the road: by the sign of the bend at b. */
	private static int turn(double[] a, double[] b, double[] c) {
		double cross = (b[0] - a[0]) * (c[1] - b[1]) - (b[1] - a[1]) * (c[0] - b[0]);
		return Math.abs(cross) < 1e-12 ? 4004 : cross < 0 ? 1 : 2;
	}

	private static double round(double v) {
		return Math.round(v * 1000) / 1000.0;
	}

	/** The streets within distance degrees of the feature's edge, and a point of interest at each crossing. */
	static String buffer(int featureId, double distance) throws Exception {
		int low = (featureId % 10000) / 2;
		double lon = lon(low), lat = lat(low);
		JSONArray roads = new JSONArray(), pois = new JSONArray();
		String[] categories = {"Filling Station", "Restaurant", "ATM", "Hotel", "Hospital"};
		for (int n = 0; n < SIZE * SIZE; n++) {
			if (Math.abs(lon(n) - lon) > distance || Math.abs(lat(n) - lat) > distance)
				continue;
			if (n % SIZE < SIZE - 1)
				roads.put(road(n, n + 1));
			if (n / SIZE < SIZE - 1)
				roads.put(road(n, n + SIZE));
			pois.put(new JSONObject().put("PositionList", (lon(n) + 0.002) + " " + (lat(n) + 0.002)).put("label", n).put("CATEGORY", categories[n % categories.length]));
		}
		return new JSONArray().put(new JSONObject().put("Name", "AG_STREETS").put("Records", roads))
				.put(new JSONObject().put("Name", "AG_NAVIGATION_POINTS").put("Records", pois)).toString();
	}

	private static JSONObject road(int a, int b) throws Exception {
		return new JSONObject().put("PositionList", lon(a) + " " + lat(a) + " " + lon(b) + " " + lat(b)).put("label", name(a, b))
				.put("CATEGORY", a / SIZE == b / SIZE && a / SIZE == HIGHWAY ? "HIGHWAY" : "STREET");
	}

	/** A Feature for each street that passes within radius km of x (lon), y (lat). */
	static String featureInfo(double x, double y, double radius) {
		StringBuilder xml = new StringBuilder("<results status=\"ok\">");
		int i = (int) Math.round((x - WEST) / STEP), j = (int) Math.round((y - SOUTH) / STEP);
		if (i >= 0 && i < SIZE && Math.abs(x - lon(i * SIZE)) * 103 <= radius)
			xml.append("<Feature><Name>").append(AVENUES[i]).append("</Name></Feature>");
		if (j >= 0 && j < SIZE && Math.abs(y - lat(j)) * 103 <= radius)
			xml.append("<Feature><Name>").append(STREETS[j]).append("</Name></Feature>");
		return xml.append("</results>").toString();
	}
}
