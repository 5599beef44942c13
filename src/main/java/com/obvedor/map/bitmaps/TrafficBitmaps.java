package com.obvedor.map.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * The tiles of the traffic bar, repeated across its width: its top, and the strip shown while
 * traffic is on or off. Placeholder art, one plain colour each.
 */
public final class TrafficBitmaps {

	private static final String TOP = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAUCAYAAACwG3xrAAAAFklEQVR42mMwd/f/jw8zjCoYVUBfBQD1Mx+Qt/vH9wAAAABJRU5ErkJggg==";
	private static final String ON = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAYCAYAAADH2bwQAAAAF0lEQVR42mPQqzX6jw8zjCoYVTDyFAAAkGFlEIHMQs0AAAAASUVORK5CYII=";
	private static final String OFF = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAYCAYAAADH2bwQAAAAF0lEQVR42mPYLiPzHx9mGFUwqmDkKQAA8ZxykCxoyEMAAAAASUVORK5CYII=";

	public static Bitmap getTrafficTileTop() {
		return decode(TOP);
	}

	public static Bitmap getTrafficTileOn() {
		return decode(ON);
	}

	public static Bitmap getTrafficTileOff() {
		return decode(OFF);
	}

	/**
	 * Decodes on each call, so a caller should keep the bitmap it gets. BitmapFactory returns null
	 * for bytes that are not an image.
	 */
	static Bitmap decode(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
