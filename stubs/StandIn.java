package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the outside servers the app talks to: the two meta services and the settings they
 * point at, the timetable server (data version, data file, service alerts with their ETag, and
 * the buses of the bus-tracking server)
 * the geolytics session log, the cell-ID lookup (cellid.example), the ad service with its
 * banners (service.marbil.co.za), and the map services: base and traffic tiles, the imagery
 * copyright, the reverse geocode and the route server (the *.geo.example hosts). It
 * listens on 127.0.0.1 port 80 and answers by Host header and path; stubs/hosts points the host
 * names at this machine. A test may set what it offers (dataVersion), make a server fail (down) or
 * have it refuse the app (refused).
 */
public final class StandIn {

	/** The data version the timetable server offers; the app ships version 2. */
	public static volatile int dataVersion = 2;
	/** "host/path" prefixes that answer 500, as a server that is down. */
	public static final Set<String> down = Collections.synchronizedSet(new HashSet<String>());
	/** "host/path" prefixes that answer with their error form: a meta status 1, a settings or data version Error. */
	public static final Set<String> refused = Collections.synchronizedSet(new HashSet<String>());
	/** Whether the map settings switch traffic on. */
	public static volatile boolean trafficEnabled = true;
	/** How long each answer waits, as a slow server. */
	public static volatile long delayMs = 0;
	/** The service alerts the timetable server gives, as title and details. */
	public static final List<String[]> alerts = Collections.synchronizedList(new ArrayList<String[]>());
	/** Every request as "host/path?query", in order, with " If-None-Match: v" where it sends one. */
	public static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		server.createContext("/", StandIn::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	/** Forgets what tests changed. */
	public static void reset() {
		dataVersion = 2;
		trafficEnabled = true;
		delayMs = 0;
		down.clear();
		refused.clear();
		requests.clear();
		alerts.clear();
		alerts.add(new String[] {"Delays on the airport line", "Trains between Marlboro and OR Tambo run 10 minutes late."});
		alerts.add(new String[] {"null", "Lifts at Rosebank are out of order until Friday."});
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
		String path = ex.getRequestURI().getPath();
		String raw = ex.getRequestURI().getRawQuery();
		String etag = ex.getRequestHeaders().getFirst("If-None-Match");
		requests.add(host + path + (raw == null ? "" : "?" + raw) + (etag == null ? "" : " If-None-Match: " + etag));
		Map<String, String> q = query(raw);
		try {
			Thread.sleep(delayMs);
		} catch (InterruptedException e) {
		}
		try {
			if (matches(down, host + path)) {
				send(ex, 500, "text/plain", "down".getBytes("UTF-8"));
				return;
			}
			switch (host) {
			case "config.example":
			case "config.mapservice.example":
				if (path.endsWith("/metaservice"))
					json(ex, matches(refused, host + path) ? "{\"status\":1,\"message\":\"service refused\"}" : meta(host, q));
				else if (matches(refused, host + path))
					json(ex, "{\"Error\":\"settings refused\"}");
				else if (path.equals("/settings/gautrain.json"))
					json(ex, Settings.gautrain());
				else if (path.equals("/settings/mapsdk.json"))
					json(ex, Settings.mapSdk());
				else
					notFound(ex);
				return;
			case "transit-mobile.example":
				if (path.endsWith("/TimetableServlet") && "getDataVersion".equals(q.get("cmd")))
					json(ex, matches(refused, host + path) ? "{\"Error\":\"no data version\"}" : "{\"Result\":{\"Version\":" + dataVersion + ",\"DataFileURL\":\"http://transit-mobile.example/MobileServer/data/data_" + dataVersion + ".zip\"}}");
				else if (path.endsWith("/BusTrackingServlet"))
					json(ex, Buses.positions(q));
				else if (path.endsWith("/AlertServlet") && "getAlerts".equals(q.get("cmd")))
					alerts(ex, etag);
				else if (path.matches("/MobileServer/data/data_\\d+\\.zip"))
					send(ex, 200, "application/zip", updateZip());
				else
					notFound(ex);
				return;
			case "cellid.example":
				if (path.equals("/GetCellIDLocation.ashx"))
					send(ex, 200, "text/plain", Places.cell(q).getBytes("UTF-8"));
				else
					notFound(ex);
				return;
			case "service.marbil.co.za":
				if (path.equals("/services/adrequest.ashx"))
					send(ex, 200, "text/xml", Places.advert(q).getBytes("UTF-8"));
				else if (path.matches("/banners/\\w+\\.gif"))
					send(ex, 200, "image/gif", Places.banner(path.substring(9, path.length() - 4)));
				else
					notFound(ex);
				return;
			case "ms1.geo.example":
			case "clientmaps.geo.example":
				if (path.equals("/mapserver/im.aspx") && "JSON-GZIP".equals(q.get("OUTPUTFORMAT")))
					send(ex, 200, "application/json", Streets.gzip(Streets.answer(q)));
				else if (path.equals("/mapserver/im.aspx"))
					send(ex, 200, "text/xml", Streets.answer(q).getBytes("UTF-8"));
				else
					notFound(ex);
				return;
			case "mt1.geo.example":
				// {TileMapServer}ag.vbase.256/l5x18y10&_imei=...: the device fields stay in the path
				java.util.regex.Matcher t = java.util.regex.Pattern.compile("/getTile/(ag\\.(?:v|i|iv)base)\\.(\\d+)/l(\\d+)x(-?\\d+)y(-?\\d+)&_imei=[^&]+.*").matcher(path);
				if (t.matches())
					send(ex, 200, "image/png", Tiles.base(t.group(1), Integer.parseInt(t.group(2)), Integer.parseInt(t.group(3)), Integer.parseInt(t.group(4)), Integer.parseInt(t.group(5))));
				else
					notFound(ex);
				return;
			case "mt0.geo.example":
				if (path.equals("/t/getTile") && "GetTileAG".equals(q.get("REQUEST")) && q.containsKey("_imei"))
					send(ex, 200, "image/png", Tiles.traffic("AG_TRAFFIC_128".equals(q.get("dataset")) ? 128 : 256,
							Integer.parseInt(q.get("level")), Integer.parseInt(q.get("x")), Integer.parseInt(q.get("y"))));
				else
					notFound(ex);
				return;
			case "maps.geo.example":
				if (path.endsWith("/ReverseGeocode.ashx"))
					json(ex, Places.reverseGeocode(q));
				else if (path.endsWith("/Copyright.ashx"))
					json(ex, Places.copyright(q));
				else
					notFound(ex);
				return;
			case "geolytics.geo.example":
				if (path.endsWith("/GeolyticServlet") && "logAppSession".equals(q.get("cmd")) && q.containsKey("app_session_id"))
					json(ex, "{\"status\":0,\"session\":\"" + q.get("app_session_id") + "\"}");
				else
					notFound(ex);
				return;
			default:
				notFound(ex);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static boolean matches(Set<String> prefixes, String request) {
		synchronized (prefixes) {
			for (String p : prefixes)
				if (request.startsWith(p))
					return true;
		}
		return false;
	}

	/** The alerts with an ETag of their content; 304 when the app already holds them. */
	private static void alerts(HttpExchange ex, String ifNoneMatch) throws IOException {
		StringBuilder list = new StringBuilder();
		long now = System.currentTimeMillis();
		synchronized (alerts) {
			for (int i = 0; i < alerts.size(); i++)
				list.append(i == 0 ? "" : ",").append(new org.json.JSONObject(Map.of("title", alerts.get(i)[0], "details", alerts.get(i)[1],
						"code", i + 1, "type", "service", "time", now, "location", "", "timestamp", now)));
		}
		String etag = "\"" + Integer.toHexString(list.toString().replaceAll("\"(time|timestamp)\":\\d+", "").hashCode()) + "\"";
		ex.getResponseHeaders().set("ETag", etag);
		if (etag.equals(ifNoneMatch)) {
			ex.sendResponseHeaders(304, -1);
			ex.close();
		} else
			json(ex, "{\"Result\":{\"alerts\":[" + list + "]}}");
	}

	/** Gives the settings URL of a known service and key, else a status other than 0. */
	private static String meta(String host, Map<String, String> q) {
		if (!"get".equals(q.get("operation")) || !"mobilemaps".equals(q.get("servicename")) || q.get("servicekey") == null)
			return "{\"status\":1,\"message\":\"unknown service\"}";
		String doc = host.equals("config.example") ? "gautrain" : "mapsdk";
		return "{\"status\":0,\"body\":{\"data\":[{\"value\":\"http://" + host + "/settings/" + doc + ".json\"}]}}";
	}

	/** The bundled data, its files moved from data/ to the root of the zip as the app unzips updates. */
	static byte[] updateZip() {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream("src/main/assets/data.zip"))) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(bytes)) {
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					if (e.isDirectory())
						continue;
					out.putNextEntry(new ZipEntry(e.getName().substring(e.getName().indexOf('/') + 1)));
					in.transferTo(out);
				}
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json", body.getBytes("UTF-8"));
	}

	static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
