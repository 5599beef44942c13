/*
 * Holds a tile's raw encoded image bytes under a key and decodes them into an Android Bitmap when
 * asked.
 */
package com.obvedor.navigator.links;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class TileImage {
    private Bitmap bitmap = null;
    private byte[] data = null;
    private String key;

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Decodes afresh on every call instead of reusing the earlier bitmap. With no data set it
     * returns null.
     */
    public final Bitmap getBitmap() {
        if (this.data != null) {
            this.bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
        } else {
            this.bitmap = null;
        }
        return this.bitmap;
    }
}
