/*
 * Pairs a tile bitmap with its key and a last-access value; only the access value can change after
 * construction, through setLastAccess, and getLastAccess reads it back.
 */
package com.obvedor.map;

import android.graphics.Bitmap;

public final class CachedTile {

	private Bitmap bitmap;

	private long lastAccess;
	
	private String key;
	
	public CachedTile(Bitmap bitmap, long lastAccess, String key){
		this.bitmap = bitmap;
		this.lastAccess = lastAccess;
		this.key = key;
	}
	
	public final Bitmap getBitmap(){
		return bitmap;
	}
	
	public final void setLastAccess(long lastAccess){
		this.lastAccess = lastAccess;
	}
	
	public final long getLastAccess(){
		return lastAccess;
	}
	
}
