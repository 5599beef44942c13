package stubs;

import java.util.Map;

/**
 * The stand-in's places: named points for the reverse geocode and the copyright text, the cells
 * the cell-ID lookup knows, and the ad service's adverts, each shown near its own place, with the
 * banner of each drawn as an animated GIF.
 */
final class Places {

	/** name, latitude, longitude */
	private static final Object[][] PLACES = {
		{"Gandhi Square, Johannesburg", -26.2052, 28.0416},
		{"Park Station, Braamfontein", -26.1952, 28.0421},
		{"Oxford Road, Rosebank", -26.1458, 28.0439},
		{"Rivonia Road, Sandton", -26.1079, 28.0569},
		{"Marlboro Drive, Marlboro", -26.0838, 28.1119},
		{"Old Pretoria Road, Midrand", -25.9973, 28.1366},
		{"West Avenue, Centurion", -25.8516, 28.1893},
		{"Church Square, Pretoria", -25.7461, 28.1881},
		{"Kempton Road, Rhodesfield", -26.1278, 28.2246},
		{"OR Tambo Airport, Kempton Park", -26.1326, 28.2311},
	};

	/** The place nearest to the point. */
	static String nearest(double lat, double lon) {
		Object[] best = PLACES[0];
		for (Object[] p : PLACES)
			if (Math.hypot(lat - (Double) p[1], lon - (Double) p[2]) < Math.hypot(lat - (Double) best[1], lon - (Double) best[2]))
				best = p;
		return (String) best[0];
	}

	/** The reverse geocode of the point sent: the nearest place. */
	static String reverseGeocode(Map<String, String> q) {
		String place = nearest(Double.parseDouble(q.get("Latitude")), Double.parseDouble(q.get("Longitude")));
		return "{\"ReverseGeocode\":[{\"Description\":\"" + place + "\"}]}";
	}

	/** The imagery copyright of the box sent (minLon,minLat,maxLon,maxLat): named by its middle. */
	static String copyright(Map<String, String> q) {
		String[] box = q.get("BoundingBox").split(",");
		double lat = (Double.parseDouble(box[1]) + Double.parseDouble(box[3])) / 2;
		double lon = (Double.parseDouble(box[0]) + Double.parseDouble(box[2])) / 2;
		String area = nearest(lat, lon);
		return "{\"Copyright\":\"\u00A9 Example Imagery, " + area.substring(area.indexOf(", ") + 2) + " level " + q.get("Level") + "\"}";
	}

	/** mcc, mnc, lac, cell id, latitude, longitude */
	private static final Object[][] CELLS = {
		{"655", "01", "1001", "3001", -26.1076, 28.0567},
		{"655", "01", "1002", "3002", -26.1330, 28.2320},
		{"655", "01", "1003", "3003", -25.7585, 28.1890},
	};

	/** id, latitude, longitude, click link (escaped as in XML), banner colours */
	private static final Object[][] ADS = {
		{"sandton", -26.1076, 28.0567, "http://service.marbil.co.za/click.ashx?ad=sandton&amp;from=banner", new int[] {0x0D47A1, 0xFFC107}},
		{"airport", -26.1330, 28.2320, "http://service.marbil.co.za/click.ashx?ad=airport&amp;from=banner", new int[] {0x1B5E20, 0xFFFFFF}},
		{"ride", 0.0, 0.0, "", new int[] {0x4A148C, 0xFF7043}},
	};

	/** "lat|lon|signal" of a known cell; an error text for any other. */
	static String cell(Map<String, String> q) {
		for (Object[] c : CELLS)
			if (c[0].equals(q.get("mcc")) && c[1].equals(q.get("mnc")) && c[2].equals(q.get("lac")) && c[3].equals(q.get("cellid")))
				return c[4] + "|" + c[5] + "|" + q.getOrDefault("signalstrength", "0");
		return "Error: cell not found";
	}

	/** The advert of the nearest place within 20 km of lat and lon, else the general one. */
	static String advert(Map<String, String> q) {
		Object[] chosen = ADS[ADS.length - 1];
		try {
			double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
			double best = 0.2;
			for (Object[] ad : ADS) {
				double d = Math.hypot(lat - (Double) ad[1], lon - (Double) ad[2]);
				if (d < best && ad != ADS[ADS.length - 1]) {
					best = d;
					chosen = ad;
				}
			}
		} catch (RuntimeException e) {
			// no location: the general advert
		}
		return "<?xml version=\"1.0\"?><response><ad><imgUrl>http://service.marbil.co.za/banners/" + chosen[0]
				+ ".gif</imgUrl><clickUrl>" + chosen[3] + "</clickUrl></ad></response>";
	}

	/** A 320x50 banner of two frames: its colour with a band of its second colour that moves. */
	static byte[] banner(String id) {
		for (Object[] ad : ADS)
			if (ad[0].equals(id)) {
				int w = 320, h = 50;
				byte[][] frames = new byte[2][w * h];
				for (int f = 0; f < 2; f++)
					for (int i = 0; i < w * h; i++)
						frames[f][i] = (byte) ((i % w) / 40 % 2 == f ? 1 : 0);
				return Gif.write(w, h, (int[]) ad[4], frames, 50);
			}
		throw new IllegalArgumentException("no banner " + id);
	}
}
