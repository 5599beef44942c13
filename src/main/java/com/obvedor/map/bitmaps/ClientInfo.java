package com.obvedor.map.bitmaps;

/**
 * The device the map runs on; its model and brand go with every tile request.
 */
public final class ClientInfo {

	private static ClientInfo instance = null;

	/**
	 * Made on the first call and shared by every call after.
	 */
	public static ClientInfo getInstance() {
		if (instance == null)
			instance = new ClientInfo();
		return instance;
	}
}
