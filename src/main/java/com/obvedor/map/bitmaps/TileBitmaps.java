/*
 * Builds placeholder map tiles on demand, each a square filled with solid gray with one embedded
 * icon drawn at its center, in a 128 px or 256 px size. Index 0 gives a dark tile with one icon
 * and index 1 a light tile with another. Each tile is drawn once per size and cached in a static
 * array, and the two icons are decoded once and shared by both sizes. Callers get the same Bitmap
 * instance back on every call, so drawing onto a returned tile changes every later result.
 */
package com.obvedor.map.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;

import com.obvedor.mapconfig.TileSize;

public final class TileBitmaps {

    /**
     * Decoded icons drawn into the index 1 and index 0 tiles; whichever tile size is built first
     * decodes them, and the other size reuses them.
     */
    private static Bitmap iconSecond  = null;
    private static Bitmap iconFirst = null;
    private static Bitmap spareOne = null;
    private static Bitmap spareTwo = null;
    
    private static Bitmap[] unusedTiles = new Bitmap[14];
    /**
     * Finished tiles per size, indexed by tile index; only indexes 0 and 1 have slots.
     */
    private static Bitmap[] tiles256 = new Bitmap[2];
    private static Bitmap[] tiles128 = new Bitmap[2];

    /**
     * Any TileSize other than TILE_128x128 takes the 256 px branch; the two branches differ only
     * in tile dimensions and fill the same colors and icons.
     */
    public static Bitmap getTile(int index, TileSize tileSize) {

		if ( tileSize == TileSize.TILE_128x128 ) {

			// Only indexes 0 and 1 are handled; an index of 2 or more, or a negative one, throws
			// ArrayIndexOutOfBoundsException on this access before anything is drawn.
			if(tiles128[index] == null) {

				if(index == 0) {
					if(iconFirst == null) {
						// Embedded Base64 PNG data; the 256 px branch decodes into the same
						// iconFirst field, so whichever branch runs first decodes it.
						String base64Data = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAMAAADXqc3KAAAAA3NCSVQICAjb4U/gAAAAjVBMVEXoeXT1z83ofXjrlpPKe3jKfHnphYHJcm7qiYXIambJb2vnbGbOlpT10M7vsa/xurjzw8L89PTmZl/pf3vNkI7Mi4noe3b88/P66ejOlJLOk5HphIDnb2nvrqz10tHNkpDNjYvtn5z66Ofyvrzxvbv43t7MiYfLg4D66+r33Nv43t25uLCvT0oAAAAAAAATo5XeAAAAL3RSTlP///////////////////////////////////////////////////////////8AAMmBxYUAAADHSURBVCiRrZFJFoIwEETDnIADyqgyqAgCXd7/eiqQAAt3sqquv6D+C3v9+NjfASALmUaAzWa6VRoATofkPNw4J4cTZlC29zT83AjTe1vOgHCtuz4Cor6rr6D5H4Sm0LTtVtOKZuzlKsLTrx6Pyn9OvfIg7Hd5vtvLfhaE7h2Pnq58JIBgmedlTGAN4Nox03UW2+7a3OGBLQBhB9xZmpvGhbsggssvhrkwt26G891DcIybtTS3zHEnwbTW5nK/StJceqn0xzd/A09gWNe9slWxAAAAAElFTkSuQmCC";
						byte[] decode64 = Base64.decode(base64Data, Base64.DEFAULT);
						iconFirst = BitmapFactory.decodeByteArray(decode64, 0, decode64.length);
					}

					// ARGB_8888 takes 4 bytes per pixel, so a 128 px tile holds 65,536 bytes and a
					// 256 px tile 262,144 bytes.
					Bitmap tile = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(tile);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.FILL);
					// Opaque dark gray background; the top byte 0xFF is full alpha.
					paint.setColor(0xFF555555);
					canvas.drawRect(0, 0, tile.getWidth(), tile.getHeight(), paint);
					// Centers the icon with integer division: an icon 40 px wide would land at x =
					// (128 - 40) / 2 = 44, and an odd leftover pixel falls on the right or bottom
					// edge.
					canvas.drawBitmap(iconFirst, (tile.getWidth() - iconFirst.getWidth()) / 2, (tile.getHeight() - iconFirst.getHeight()) / 2, paint);

					tiles128[index] = tile;

		        } else if(index == 1) {

					if(iconSecond == null) {
						String base64Data = "iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAMAAAD04JH5AAAAA3NCSVQICAjb4U/gAAAANlBMVEVmZmazs7PZ2dmMjIxwcHDs7OygoKD29vaDg4PGxsbj4+N5eXm8vLzQ0NCWlpapqakAAAAAAACkZOezAAAAEnRSTlP/////////////////////AABxm0JgAAADB0lEQVR4nO2Y2YKDIAxFgbAqqP//tRMWt7a2jKX6Eh6c1kFyTMJNKJtuHowACIAACIAACIAACIAACIAACIAACIAACIAACIAAGq6lu5sBnDtB0BLAq/H/BC0BRDCDuRNA8amDOwEmtM75rQBCeDZyJ0R9JJoBCA6SbQaMTl0GoDxkq5Z7ATEIQgiuoa/YFd8DGGejbTk4xV20Ldc3F3zwH6LxLYDS0fFSh/glpAwEvZvg/NtQfAcgkut7ZyaRvg7x6lhV8BsAZPMQbZvkAZVVQOp3TzUDMDq9fXr1qUS6T1ct/6GHpwF8in2RHVP+ynQNzB8+9rQtTgKY5H07B5uXD0WIpT16zj1J9RNAlfdE0pw11POykAMyHKRhAPnZA1CRwi6pjlsXnl2uS0a8ikEY+54/v94TQAfwSUOz/Y2NYQlFBhBs7+nOjcDsKF4t9iIHOkTV/uXs/P9kf9jc6ecPPJRVWX5VIwIfgEng4Si0r5NQBSwtEjQWtmc1z7q/8VJYYEoxVpJpPgJKtAWsDm/T6t0uQPwR0FwPMHAcIo9c7JZZndAa74Y4Y8CpmJ9SMojTaxK6ZhsaXN/j8kgTB9uNaNJCQYwo0TXDLkJfAzyMXPw2byeXfBFFkDg7VIIGAOIxCdkLgOp1zyghZzsZUqsiXAQw6R2BYEsjugGoPSGcqwVZikopEKszNgDHOtICYOr6lIm5C1gzbm7K9c8BJjNmOYhOWAM+A8DvAdDdfc4ENUkWHgDsFQCYCQXBLklQihH65BIAbIQyApPlxpDNdvta8TsAHPlQwPrce5eGJG6S2gW+P5h0Oh/JrO8mmwH06pMLAKa5QKNVplP57hmrPqY3AUCX95uzaUyM8VIA3Igx65VnqWSPnNedjNsBoPTGtsyfWK0NgEKn85h8dwFMUZhxE9wHYDALbFffBzUHSE2Krd987QFyp3gnQPd4WrkaIAXhvz8SNgWIQbgXwNilMbkHAAlqu5AfAZwaBEAABEAABEAABEAABEAABEAABEAABEAABEAABHA7wB+IStzk3Ym2GAAAAABJRU5ErkJggg==";
						byte[] decode64 = Base64.decode(base64Data, Base64.DEFAULT);
						iconSecond = BitmapFactory.decodeByteArray(decode64, 0, decode64.length);
					}

		        	Bitmap tile = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(tile);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.FILL);
					// Opaque light gray background behind the second icon.
					paint.setColor(0xFFEEEEEE);
					canvas.drawRect(0, 0, tile.getWidth(), tile.getHeight(), paint);
					canvas.drawBitmap(iconSecond, (tile.getWidth() - iconSecond.getWidth()) / 2, (tile.getHeight() - iconSecond.getHeight()) / 2, paint);

					tiles128[index] = tile;
		        }
		    }

			// Returns the tile cached for this index, built above on the first call.
			return tiles128[index];

		} else {

			// Separate cache from the 128 px tiles, so each size is drawn once on its own first
			// request.
			if(tiles256[index] == null) {

				if(index == 0) {
					if(iconFirst == null) {
						String base64Data = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAMAAADXqc3KAAAAA3NCSVQICAjb4U/gAAAAjVBMVEXoeXT1z83ofXjrlpPKe3jKfHnphYHJcm7qiYXIambJb2vnbGbOlpT10M7vsa/xurjzw8L89PTmZl/pf3vNkI7Mi4noe3b88/P66ejOlJLOk5HphIDnb2nvrqz10tHNkpDNjYvtn5z66Ofyvrzxvbv43t7MiYfLg4D66+r33Nv43t25uLCvT0oAAAAAAAATo5XeAAAAL3RSTlP///////////////////////////////////////////////////////////8AAMmBxYUAAADHSURBVCiRrZFJFoIwEETDnIADyqgyqAgCXd7/eiqQAAt3sqquv6D+C3v9+NjfASALmUaAzWa6VRoATofkPNw4J4cTZlC29zT83AjTe1vOgHCtuz4Cor6rr6D5H4Sm0LTtVtOKZuzlKsLTrx6Pyn9OvfIg7Hd5vtvLfhaE7h2Pnq58JIBgmedlTGAN4Nox03UW2+7a3OGBLQBhB9xZmpvGhbsggssvhrkwt26G891DcIybtTS3zHEnwbTW5nK/StJceqn0xzd/A09gWNe9slWxAAAAAElFTkSuQmCC";
						byte[] decode64 = Base64.decode(base64Data, Base64.DEFAULT);
						iconFirst = BitmapFactory.decodeByteArray(decode64, 0, decode64.length);
					}

					Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(tile);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xFF555555);
					canvas.drawRect(0, 0, tile.getWidth(), tile.getHeight(), paint);
					// At this size a 40 px icon would be centered at (256 - 40) / 2 = 108.
					canvas.drawBitmap(iconFirst, (tile.getWidth() - iconFirst.getWidth()) / 2, (tile.getHeight() - iconFirst.getHeight()) / 2, paint);

					tiles256[index] = tile;

		        } else if(index == 1) {

					if(iconSecond == null) {
						String base64Data = "iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAMAAAD04JH5AAAAA3NCSVQICAjb4U/gAAAANlBMVEVmZmazs7PZ2dmMjIxwcHDs7OygoKD29vaDg4PGxsbj4+N5eXm8vLzQ0NCWlpapqakAAAAAAACkZOezAAAAEnRSTlP/////////////////////AABxm0JgAAADB0lEQVR4nO2Y2YKDIAxFgbAqqP//tRMWt7a2jKX6Eh6c1kFyTMJNKJtuHowACIAACIAACIAACIAACIAACIAACIAACIAACIAAGq6lu5sBnDtB0BLAq/H/BC0BRDCDuRNA8amDOwEmtM75rQBCeDZyJ0R9JJoBCA6SbQaMTl0GoDxkq5Z7ATEIQgiuoa/YFd8DGGejbTk4xV20Ldc3F3zwH6LxLYDS0fFSh/glpAwEvZvg/NtQfAcgkut7ZyaRvg7x6lhV8BsAZPMQbZvkAZVVQOp3TzUDMDq9fXr1qUS6T1ct/6GHpwF8in2RHVP+ynQNzB8+9rQtTgKY5H07B5uXD0WIpT16zj1J9RNAlfdE0pw11POykAMyHKRhAPnZA1CRwi6pjlsXnl2uS0a8ikEY+54/v94TQAfwSUOz/Y2NYQlFBhBs7+nOjcDsKF4t9iIHOkTV/uXs/P9kf9jc6ecPPJRVWX5VIwIfgEng4Si0r5NQBSwtEjQWtmc1z7q/8VJYYEoxVpJpPgJKtAWsDm/T6t0uQPwR0FwPMHAcIo9c7JZZndAa74Y4Y8CpmJ9SMojTaxK6ZhsaXN/j8kgTB9uNaNJCQYwo0TXDLkJfAzyMXPw2byeXfBFFkDg7VIIGAOIxCdkLgOp1zyghZzsZUqsiXAQw6R2BYEsjugGoPSGcqwVZikopEKszNgDHOtICYOr6lIm5C1gzbm7K9c8BJjNmOYhOWAM+A8DvAdDdfc4ENUkWHgDsFQCYCQXBLklQihH65BIAbIQyApPlxpDNdvta8TsAHPlQwPrce5eGJG6S2gW+P5h0Oh/JrO8mmwH06pMLAKa5QKNVplP57hmrPqY3AUCX95uzaUyM8VIA3Igx65VnqWSPnNedjNsBoPTGtsyfWK0NgEKn85h8dwFMUZhxE9wHYDALbFffBzUHSE2Krd987QFyp3gnQPd4WrkaIAXhvz8SNgWIQbgXwNilMbkHAAlqu5AfAZwaBEAABEAABEAABEAABEAABEAABEAABEAABEAABHA7wB+IStzk3Ym2GAAAAABJRU5ErkJggg==";
						byte[] decode64 = Base64.decode(base64Data, Base64.DEFAULT);
						iconSecond = BitmapFactory.decodeByteArray(decode64, 0, decode64.length);
					}

		        	Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(tile);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0xFFEEEEEE);
					canvas.drawRect(0, 0, tile.getWidth(), tile.getHeight(), paint);
					canvas.drawBitmap(iconSecond, (tile.getWidth() - iconSecond.getWidth()) / 2, (tile.getHeight() - iconSecond.getHeight()) / 2, paint);

					tiles256[index] = tile;
		        }
		    }

			// Returns the cached 256 px tile for this index.
			return tiles256[index];

		}


    }
}
