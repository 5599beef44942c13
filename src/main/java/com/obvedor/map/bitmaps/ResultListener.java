/*
 * Callback through which CallbackHandler delivers a ServerResponse when its message is handled.
 */
package com.obvedor.map.bitmaps;

public interface ResultListener {

	public abstract void onLocation(ServerResponse response);

}
