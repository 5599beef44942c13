/*
 * Decodes Base64-embedded images into Bitmaps on first request and caches them in static fields,
 * so later calls reuse the same objects. Turn arrows are cropped from one horizontal sprite strip
 * whose variant depends on the navigation bar size. Marker icons are cropped from a second strip
 * by loadSprites, which fills all five marker fields at once. Point-of-interest icons are whole
 * images looked up by category name. Decoding failures in the two sprite loaders are swallowed,
 * leaving null fields that the getters return and retry on the next call.
 */
package com.obvedor.map.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.obvedor.navigator.navigation.NavigationBarBase;
import com.obvedor.navigator.navigation.images.NavigationImages;
import com.obvedor.navigator.navigation.images.SpriteImages;

public final class MarkerIcons {

	/**
	 * Eleven crops of the arrow strip, filled together on the first getArrowIcon call; a slot's
	 * index is not its cell position in the strip.
	 */
	private static Bitmap[] arrowIcons = new Bitmap[11];
	/**
	 * Slots 0 to 15 hold one point-of-interest category each, in the order getPoiIcon tests names;
	 * slot 16 holds the fallback for unmatched names.
	 */
	private static Bitmap[] poiIcons = new Bitmap[17];
	/**
	 * The five marker crops, all filled by one loadSprites call; each getter checks only its own
	 * field before calling it.
	 */
	private static Bitmap firstIcon = null;
	private static Bitmap secondIcon = null;
	private static Bitmap thirdIcon = null;
	private static Bitmap fourthIcon = null;
	private static Bitmap fifthIcon = null;

	/**
	 * Returns the leftmost 24 by 24 marker cell, loading the whole marker strip first if this
	 * field is still null; returns null if that load fails.
	 */
	public static Bitmap getFirstIcon() {
    	if(firstIcon == null)
    		loadSprites();
    	
    	return firstIcon;
    }

	/**
	 * Maps a turn code to a cached arrow crop: codes 1 to 8 index the array directly, 10 gives
	 * slot 0, 11 and 13 slot 3, 12 and 14 slot 4, 19 to 29 slot 9, and every other code, including
	 * 0, 9, 15 to 18, negatives and 30 or more, gives slot 10. For example, code 5 returns slot 5,
	 * which was cut from strip cell 11.
	 */
	public static Bitmap getArrowIcon(int icon) {

	    // Slot 0 acts as the loaded flag for the whole strip, so once it is set, a later change of
	    // the NavigationBarBase size flags does not swap in the other strip.
	    if(arrowIcons[0] == null) {
	        // icons not loaded yet
	        String base64Data;
	        
	        Bitmap temp;

    		try {
    			// Large and medium bars share the larger strip; every other case uses the default
    			// strip.
    			if (NavigationBarBase.isLarge || NavigationBarBase.isMedium) {
    				base64Data = SpriteImages.arrowSpritesLarge;
        		} else {
        			base64Data = SpriteImages.arrowSprites;
        		}

    			byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

    			temp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

    			// the sprite strip holds square icons, one per slot of the image height
    			int size = temp.getHeight();

    			// Each slot is cut at x = size times its cell number; with a strip 48 px tall,
    			// slot 5 starts at 48 * 11 = 528. Cells 0 and 1 are not used and cell 12 is the
    			// rightmost, so the strip must be at least 13 cells wide; a narrower image makes
    			// createBitmap throw, and the catch leaves the remaining slots null.
    			if(arrowIcons[0] == null) arrowIcons[0] = Bitmap.createBitmap(temp, size * 2, 0, size , size);
    			if(arrowIcons[2] == null) arrowIcons[2] = Bitmap.createBitmap(temp, size * 4, 0, size , size);

    			if(arrowIcons[1] == null) arrowIcons[1] = Bitmap.createBitmap(temp, size * 5, 0, size , size);
    			if(arrowIcons[3] == null) arrowIcons[3] = Bitmap.createBitmap(temp, size * 6, 0, size , size);
    			if(arrowIcons[4] == null) arrowIcons[4] = Bitmap.createBitmap(temp, size * 7, 0, size , size);
    			if(arrowIcons[5] == null) arrowIcons[5] = Bitmap.createBitmap(temp, size * 11, 0, size , size);
    			if(arrowIcons[6] == null) arrowIcons[6] = Bitmap.createBitmap(temp, size * 12, 0, size , size);
    			if(arrowIcons[7] == null) arrowIcons[7] = Bitmap.createBitmap(temp, size * 9, 0, size, size);
    			if(arrowIcons[8] == null) arrowIcons[8] = Bitmap.createBitmap(temp, size * 10, 0, size , size);
    			if(arrowIcons[9] == null) arrowIcons[9] = Bitmap.createBitmap(temp, size * 3, 0, size , size);
    			if(arrowIcons[10] == null) arrowIcons[10] = Bitmap.createBitmap(temp, size * 8, 0, size , size);
    		} catch(Exception e) {}
	    }

		// get the current icon

	    if(icon == 10)
	    	return arrowIcons[0];
	    else if(icon > 0 && icon <= 8)
	    	return arrowIcons[icon];
	    else if((icon == 11) || (icon == 13))
	    	return arrowIcons[3];
	    else if((icon == 12) || (icon == 14))
	    	return arrowIcons[4];
	    else if((icon >= 19) && (icon < 30))
	    	return arrowIcons[9];
	    else
	    	return arrowIcons[10];
	}

	/**
	 * Returns the icon for a point-of-interest category, matched against sixteen fixed names
	 * ignoring case, so "atm" and "ATM" share slot 1. Each image is decoded on its first request
	 * and reused after. iconName must not be null, since equalsIgnoreCase is called on it.
	 */
	public static Bitmap getPoiIcon(String iconName) {

		Bitmap returnBitmap;

		if(iconName.equalsIgnoreCase("Airport")) {

			// If BitmapFactory cannot decode the data it returns null, the slot stays null, and
			// decoding is repeated on each later request for this name; the same holds for every
			// branch below.
			if(poiIcons[0] == null) {
				String base64Data = NavigationImages.pngBase64;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[0];

		} else if(iconName.equalsIgnoreCase("ATM")) {

			if(poiIcons[1] == null) {
				String base64Data = NavigationImages.pngDataB;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[1] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[1];

		} else if(iconName.equalsIgnoreCase("Branch")) {

			if(poiIcons[2] == null) {
				String base64Data = NavigationImages.pngDataC;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[2] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[2];

		} else if(iconName.equalsIgnoreCase("Education")) {

			if(poiIcons[3] == null) {
				String base64Data = NavigationImages.secondEncoded;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[3] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[3];

		} else if(iconName.equalsIgnoreCase("Fast Food Outlet")) {

			if(poiIcons[4] == null) {
				String base64Data = NavigationImages.encodedImageF;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[4] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[4];
		} else if(iconName.equalsIgnoreCase("Filling Station")) {

			if(poiIcons[5] == null) {
				String base64Data = NavigationImages.encodedImageG;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[5] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[5];
		} else if(iconName.equalsIgnoreCase("Golf Course")) {

			if(poiIcons[6] == null) {
				String base64Data = NavigationImages.pngBase64First;
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[6] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[6];

		} else if(iconName.equalsIgnoreCase("Hospital")) {

			if(poiIcons[7] == null) {
				String base64Data = NavigationImages.pngBase64Second;
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[7] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[7];

		} else if(iconName.equalsIgnoreCase("Hotel")) {

			if(poiIcons[8] == null) {
				String base64Data = NavigationImages.encodedImageOne;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[8] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[8];

		} else if(iconName.equalsIgnoreCase("Police Station")) {

			if(poiIcons[9] == null) {
				String base64Data = NavigationImages.encodedImageTwo;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[9] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[9];

		} else if(iconName.equalsIgnoreCase("Post Office")) {

			if(poiIcons[10] == null) {
				String base64Data = NavigationImages.postOfficeEncoded;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[10] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[10];

		} else if(iconName.equalsIgnoreCase("Restaurant")) {

			if(poiIcons[11] == null) {
				String base64Data = NavigationImages.restaurantEncoded;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[11] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[11];

		} else if(iconName.equalsIgnoreCase("Shopping Centre")) {

			if(poiIcons[12] == null) {
				String base64Data = NavigationImages.encodedImageOne2;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[12] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[12];
		} else if(iconName.equalsIgnoreCase("Sport Stadium")) {

			if(poiIcons[13] == null) {
				String base64Data = NavigationImages.encodedImageTwo2;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[13] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[13];
		} else if(iconName.equalsIgnoreCase("Tourism Information")) {

			if(poiIcons[14] == null) {
				String base64Data = NavigationImages.encodedDataOne;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[14] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[14];
		} else if(iconName.equalsIgnoreCase("Vehicle Repairs")) {

			if(poiIcons[15] == null) {
				String base64Data = NavigationImages.encodedDataTwo;  // base64 encoded image.
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[15] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[15];
		} else { // unknown icon - return a default icon

			// Any name not matched exactly apart from case, including a valid name with extra
			// spaces, lands here and shares this one cached image.
			if(poiIcons[16] == null) {
				String base64Data = NavigationImages.firstEncoded;
				byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
				poiIcons[16] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			returnBitmap = poiIcons[16];
		}

		return returnBitmap;
	}

	/**
	 * Same lazy pattern as getFirstIcon, for the cell at x = 24.
	 */
	public static Bitmap getSecondIcon() {
		if(secondIcon == null)
			loadSprites();

		return secondIcon;
    }

	/**
	 * Same lazy pattern, for the cell at x = 48.
	 */
	public static Bitmap getThirdIcon() {
		if(thirdIcon == null)
			loadSprites();

		return thirdIcon;
	}

	/**
	 * Same lazy pattern, for the cell at x = 72.
	 */
	public static Bitmap getFourthIcon() {
		if(fourthIcon == null)
			loadSprites();

		return fourthIcon;
	}

	/**
	 * Same lazy pattern, for the cell at x = 96.
	 */
	public static Bitmap getFifthIcon() {
		if(fifthIcon == null)
			loadSprites();

		return fifthIcon;
	}

    /**
     * Decodes the marker strip and cuts five 24 by 24 cells from its top row at x = 0, 24, 48, 72
     * and 96, so the strip must be at least 120 px wide and 24 px tall. Any exception is
     * swallowed: fields set before the failure keep their crops and the rest stay null, so their
     * getters retry on the next call.
     */
    private static void loadSprites() {
    	try {
        	
    		String base64Data = SpriteImages.markerSprites;
    		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
    		Bitmap temp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

    		firstIcon = Bitmap.createBitmap(temp, 0, 0, 24, 24); // image 1
    		secondIcon = Bitmap.createBitmap(temp, 24, 0, 24, 24); // image 2
    		thirdIcon = Bitmap.createBitmap(temp, 48, 0, 24, 24); // image 3
    		fourthIcon = Bitmap.createBitmap(temp, 72, 0, 24, 24); // image 4
    		fifthIcon = Bitmap.createBitmap(temp, 96, 0, 24, 24); // image 5
    	} catch(Exception e) {}

    }

}
