package com.obvedor.map.bitmaps;

import android.graphics.Bitmap;

/**
 * The map vendor's logo, shown over the route map: placeholder art, one plain shape.
 */
public final class Logo {

	private static final String LOGO = "iVBORw0KGgoAAAANSUhEUgAAAGAAAAAgCAYAAADtwH1UAAAASklEQVR42u3RMQEAAAQAQQXkklNSQhgsN3yBv8jq0V9hAgAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgO4tHGtxWkp9XbIAAAAASUVORK5CYII=";

	/**
	 * Decodes again on every call; no bitmap is kept.
	 */
	public static Bitmap getBitmap() {
		return TrafficBitmaps.decode(LOGO);
	}
}
