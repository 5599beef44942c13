/*
 * Holds the colours and route icons for navigation drawing in one lazily created instance. The
 * day/night mode, the compact/wide style and an enabled flag live in static fields that every
 * caller shares. Each colour is stored twice, once for day and once for night. The getters read
 * the static mode and return the day value only when it equals DAY_MODE, otherwise the night
 * value. Setters overwrite single entries on the instance, so any later lookup sees the change.
 */
package com.obvedor.navigator.navigation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class NavigationTheme {

    // Fields
    // =======================================================================================

    private static NavigationTheme instance;

    /**
     * Mode constants are compared with == against the static mode: for colours, only DAY_MODE
     * selects day values and every other value selects night values, not just NIGHT_MODE.
     */
    public static int DAY_MODE = 1;
    public static int NIGHT_MODE = 2;

    /**
     * Style is read only by getIconBitmap, which needs an exact match with one of these two values
     * to pick an image set.
     */
    public static int STYLE_COMPACT = 1;
    public static int STYLE_WIDE = 2;

    /**
     * Static, so mode and style are shared process-wide and exist before the instance is created;
     * they start as compact style and day mode.
     */
    private static int style = STYLE_COMPACT;
    private static int mode = DAY_MODE;

    /**
     * Starts true; enable() writes true and isEnabled() reports the current value.
     */
    private static boolean enabled = true;

    // text colours
    private int dayTitleColor = 0xFF7ACAED;
    private int dayTextColor = 0xFFEEFFCC;
    /**
     * Boundary, label, accent, warn and alert colours are reached only through getColorByName,
     * each keyed by one road-type alias; the icon colour is also returned by getIconColor.
     */
    private int dayBoundaryColor = 0xFF7BA6F7;
    private int dayIconColor = 0xFFF7D76B;
    private int dayLabelColor = 0xFF2663E0;
    private int dayAccentColor = 0xFF00FFFF;
    private int dayWarnColor = 0xFFED9121;
    private int dayAlertColor = 0xFFFF00FF;

    /**
     * The night values here start identical to the day values above, so switching mode shows no
     * difference in these colours until a night setter is called.
     */
    private int nightTitleColor = 0xFF7ACAED;
    private int nightTextColor = 0xFFEEFFCC;
    private int nightBoundaryColor = 0xFF7BA6F7;
    private int nightIconColor = 0xFFF7D76B;
    private int nightLabelColor = 0xFF2663E0;
    private int nightAccentColor = 0xFF00FFFF;
    private int nightWarnColor = 0xFFED9121;
    private int nightAlertColor = 0xFFFF00FF;
  
    
    // fill, stroke and label colours per road type
    private int dayFillHighway = 0xFF0000FF; 
    /**
     * Every road fill, stroke and label entry, day and night, starts with the same value, so all
     * road types draw alike until the setters assign distinct colours.
     */
    private int nightFillHighway = 0xFF0000FF;
    private int dayStrokeHighway = 0xFF0000FF;
    private int dayLabelHighway = 0xFF0000FF;
    private int dayFillMainRoad = 0xFF0000FF; 
    
    private int dayStrokeMainRoad = 0xFF0000FF;
    private int dayLabelMainRoad = 0xFF0000FF;
    
    private int dayFillSecondary = 0xFF0000FF; 
    private int dayStrokeSecondary = 0xFF0000FF;
    private int dayLabelSecondary = 0xFF0000FF;
    
    private int dayFillStreet = 0xFF0000FF; 
    private int dayStrokeStreet = 0xFF0000FF;
    private int dayLabelStreet = 0xFF0000FF;
    
    private int dayFillOther = 0xFF0000FF; 
    private int dayStrokeOther = 0xFF0000FF;
    private int dayLabelOther = 0xFF0000FF;
    
    private int extraColorA = 0xFF0000FF;
    private int extraColorB = 0xFF0000FF;
    private int extraColorC = 0xFF0000FF;
     
     //Night
  	private int nightStrokeHighway = 0xFF0000FF;
  	private int nightLabelHighway = 0xFF0000FF;
  	 
  	
  	private int nightFillMainRoad = 0xFF0000FF; 
  	private int nightStrokeMainRoad = 0xFF0000FF;
  	private int nightLabelMainRoad = 0xFF0000FF;
  	 
  	private int nightFillSecondary = 0xFF0000FF; 
  	private int nightStrokeSecondary = 0xFF0000FF;
  	private int nightLabelSecondary = 0xFF0000FF;
  	 
  	private int nightFillStreet = 0xFF0000FF; 
  	private int nightStrokeStreet = 0xFF0000FF;
  	private int nightLabelStreet = 0xFF0000FF;
  	 
  	private int nightFillOther = 0xFF0000FF; 
  	private int nightStrokeOther = 0xFF0000FF;
  	private int nightLabelOther = 0xFF0000FF;
  	 
  	private int extraColorD = 0xFF0000FF;
  	private int extraColorE = 0xFF0000FF;
  	private int extraColorF = 0xFF0000FF;
  	
    //footer colour
    private int dayFooterColor = 0x0000FF00;
    /**
     * Footer colour and footer alpha are separate ints; getFooterColor and getFooterAlpha each
     * pick the day or night entry by the static mode.
     */
    private int dayFooterAlpha = 0x4352BCFF;
    
    private int nightFooterColor = 0x0000FF00;
    private int nightFooterAlpha = 0x4352BCFF;


    /**
     * Creates the instance on the first call and returns that same object afterwards; the static
     * road lookups read their colours through it, so there is a single palette.
     */
    public static NavigationTheme getInstance() {
        if (instance == null) {
            instance = new NavigationTheme();
        }
        return instance;
    }
    
    /**
     * Reports the static flag; it does not depend on the instance existing.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static int getMode() {
        return mode;
    }

    public static int getStyle() {
        return style;
    }

    /**
     * The value is not checked: a mode other than DAY_MODE makes the colour getters return night
     * values and, for non-preview requests, makes getIconBitmap return null unless it is
     * NIGHT_MODE.
     */
    public static void setMode(int mode) {
        NavigationTheme.mode = mode;
    }

    /**
     * Also unchecked; a style other than STYLE_COMPACT or STYLE_WIDE matches no branch in
     * getIconBitmap, so non-preview requests return null.
     */
    public static void setStyle(int style) {
        NavigationTheme.style = style;
    }

    /**
     * Tests the road's description against the type constants in a fixed order (highway, main
     * roads, other, secondary, street) and returns the day or night fill of the first match. A
     * description that matches none gets 0xFFFFFFFF. A null road throws NullPointerException at
     * the first getDescription call.
     */
    public static int getFillColor(final com.obvedor.navigator.navigation.data.RoadInfo road) {

        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_HIGHWAY) {
            return (
                (mode == DAY_MODE) ? getInstance().dayFillHighway : getInstance().nightFillHighway
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_MAIN_ROADS) {
            return (
                (mode == DAY_MODE) ? getInstance().dayFillMainRoad : getInstance().nightFillMainRoad
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_OTHER) {
            return (
                (mode == DAY_MODE) ? getInstance().dayFillOther : getInstance().nightFillOther
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_SECONDARY) {
            return (
                (mode == DAY_MODE) ? getInstance().dayFillSecondary : getInstance().nightFillSecondary
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_STREET) {
            return (
                (mode == DAY_MODE) ? getInstance().dayFillStreet : getInstance().nightFillStreet
            );
        }
        // Fallback for any description outside the five road types.
        return 0xFFFFFFFF;
    }

    /**
     * Uses the same test order and fallback as getFillColor but returns stroke entries, so a new
     * road type has to be added to all three lookups together.
     */
    public static int getStrokeColor(final com.obvedor.navigator.navigation.data.RoadInfo road) {

        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_HIGHWAY ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayStrokeHighway : getInstance().nightStrokeHighway
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_MAIN_ROADS ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayStrokeMainRoad : getInstance().nightStrokeMainRoad
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_OTHER ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayStrokeOther : getInstance().nightStrokeOther
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_SECONDARY ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayStrokeSecondary : getInstance().nightStrokeSecondary
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_STREET ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayStrokeStreet : getInstance().nightStrokeStreet
            );
        }
        return 0xFFFFFFFF;
    }

    /**
     * Label counterpart of the fill and stroke lookups; for example, with mode NIGHT_MODE a road
     * whose description is TYPE_STREET returns nightLabelStreet.
     */
    public static int getLabelColor(final com.obvedor.navigator.navigation.data.RoadInfo road) {

        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_HIGHWAY ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayLabelHighway : getInstance().nightLabelHighway
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_MAIN_ROADS ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayLabelMainRoad : getInstance().nightLabelMainRoad
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_OTHER ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayLabelOther : getInstance().nightLabelOther
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_SECONDARY ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayLabelSecondary : getInstance().nightLabelSecondary
            );
        }
        if (road.getDescription() == com.obvedor.navigator.navigation.data.RoadInfo.TYPE_STREET ) {
            return (
                (mode == DAY_MODE) ? getInstance().dayLabelStreet : getInstance().nightLabelStreet
            );
        }
        return 0xFFFFFFFF;
    }

    /**
     * Decodes an embedded Base64 image into a new Bitmap on every call, with no caching. A preview
     * request ignores mode, style and size. Otherwise the mode/style pair picks one of four image
     * sets, and the NavigationBarBase size flags pick within that set: isLarge is checked before
     * isMedium, and the small image is used when neither is set. Returns null when no mode/style
     * branch matches; BitmapFactory also yields null for bytes it cannot decode.
     */
    public static Bitmap getIconBitmap(final boolean previewOnly) {
        Bitmap bitmap = null;
        if (previewOnly) {
            final byte[] decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.previewIcon, android.util.Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        } else {
            // Example: mode DAY_MODE, style STYLE_COMPACT, and isLarge and isMedium both false
            // fall through to dayCompactSmall.
            if (mode == DAY_MODE && style == STYLE_COMPACT) {
                byte[] decodedString = null;
                // isLarge wins when both size flags are set.
                if (NavigationBarBase.isLarge)
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.dayCompactLarge,
                        android.util.Base64.DEFAULT);
                else if (NavigationBarBase.isMedium)
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.dayCompactMedium,
                        android.util.Base64.DEFAULT);
                else
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.dayCompactSmall,
                        android.util.Base64.DEFAULT);

                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            } else if (mode == DAY_MODE && style == STYLE_WIDE) {
                byte[] decodedString = null;
                if (NavigationBarBase.isLarge)
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.dayWideLarge,
                        android.util.Base64.DEFAULT);
                else if (NavigationBarBase.isMedium)
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.dayWideMedium,
                        android.util.Base64.DEFAULT);
                else
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.dayWideSmall,
                        android.util.Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            } else if (mode == NIGHT_MODE && style == STYLE_COMPACT) {
                byte[] decodedString = null;
                if (NavigationBarBase.isLarge)
                    decodedString = android.util.Base64.decode(
                        com.obvedor.navigator.navigation.images.ImageData.nightCompactLarge, android.util.Base64.DEFAULT);
                else if (NavigationBarBase.isMedium)
                    decodedString = android.util.Base64.decode(
                        com.obvedor.navigator.navigation.images.ImageData.nightCompactMedium, android.util.Base64.DEFAULT);
                else
                    decodedString = android.util.Base64.decode(
                        com.obvedor.navigator.navigation.images.ImageData.nightCompactSmall, android.util.Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            } else if (mode == NIGHT_MODE && style == STYLE_WIDE) {
                byte[] decodedString = null;
                if (NavigationBarBase.isLarge)
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.nightWideLarge,
                        android.util.Base64.DEFAULT);
                else if (NavigationBarBase.isMedium)
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.nightWideMedium,
                        android.util.Base64.DEFAULT);
                else
                    decodedString = android.util.Base64.decode(com.obvedor.navigator.navigation.images.ImageData.nightWideSmall,
                        android.util.Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
        }
        // Null when previewOnly is false and the mode/style pair matched no branch.
        return bitmap;
    }

    /**
     * The setters below each write one palette entry on this instance, without validation; because
     * mode is static, a value set here shows only while the matching mode is current.
     */
    public final void setDayBoundaryColor(final int color) {
        dayBoundaryColor = color;

    }

    public final void setNightBoundaryColor(final int color) {
        nightBoundaryColor = color;

    }

    public final void setDayIconColor(final int color) {
        dayIconColor = color;

    }

    public final void setNightIconColor(final int color) {
        nightIconColor = color;

    }

    public final void setDayLabelColor(final int color) {
        dayLabelColor = color;

    }

    public final void setNightLabelColor(final int color) {
        nightLabelColor = color;

    }

    public final void setDayAccentColor(final int color) {
        dayAccentColor = color;

    }

    public final void setNightAccentColor(final int color) {
        nightAccentColor = color;

    }

    public final void setDayWarnColor(final int color) {
        dayWarnColor = color;

    }

    public final void setNightWarnColor(final int color) {
        nightWarnColor = color;

    }

    public final void setDayAlertColor(final int color) {
        dayAlertColor = color;

    }

    public final void setNightAlertColor(final int color) {
        nightAlertColor = color;

    }

    /**
     * Compares the alias with the road-type names, ignoring case, and returns a general theme
     * colour for the current mode. Highway gives the boundary colour, main roads the icon colour,
     * secondary the label colour, street the accent colour and other the warn colour. Any other
     * string gives the alert colour. A null alias throws NullPointerException because
     * equalsIgnoreCase is called on it.
     */
    public final int getColorByName(final String iconAlias) {
        int color;

        if (iconAlias.equalsIgnoreCase(com.obvedor.navigator.navigation.data.RoadInfo.TYPE_HIGHWAY)) {
            color = ((mode == NavigationTheme.DAY_MODE) ? dayBoundaryColor : nightBoundaryColor);
        }
        else if (iconAlias.equalsIgnoreCase(com.obvedor.navigator.navigation.data.RoadInfo.TYPE_MAIN_ROADS)) {
            // Delegates so that main roads follow getIconColor's day/night choice.
            color = getIconColor();
        }
        else if (iconAlias.equalsIgnoreCase(com.obvedor.navigator.navigation.data.RoadInfo.TYPE_SECONDARY)) {
            color = ((mode == NavigationTheme.DAY_MODE) ? dayLabelColor : nightLabelColor);
        }
        else if (iconAlias.equalsIgnoreCase(com.obvedor.navigator.navigation.data.RoadInfo.TYPE_STREET)) {
            color = ((mode == NavigationTheme.DAY_MODE) ? dayAccentColor : nightAccentColor);
        }
        else if (iconAlias.equalsIgnoreCase(com.obvedor.navigator.navigation.data.RoadInfo.TYPE_OTHER)) {
            color = ((mode == NavigationTheme.DAY_MODE) ? dayWarnColor : nightWarnColor);
        } else
            color = ((mode == NavigationTheme.DAY_MODE) ? dayAlertColor : nightAlertColor);

        // Unrecognised aliases arrive here holding the alert colour.
        return color;
    }
    
    /**
     * Day road setters: each writes one field read by getFillColor, getStrokeColor or
     * getLabelColor, identified by role and road type in the method name.
     */
    public final void setDayStrokeHighway(final int color) {
        dayStrokeHighway = color;

    }
    
    public final void setDayLabelHighway(final int color) {
        dayLabelHighway = color;

    }
    
    public final void setDayFillMainRoad(final int color) {
        dayFillMainRoad = color;

    }
    
    public final void setDayStrokeMainRoad(final int color) {
        dayStrokeMainRoad = color;

    }
    
    public final void setDayLabelMainRoad(final int color) {
        dayLabelMainRoad = color;

    }
    
    public final void setDayFillSecondary(final int color) {
        dayFillSecondary = color;

    }
    
    public final void setDayStrokeSecondary(final int color) {
        dayStrokeSecondary = color;

    }
    
    public final void setDayLabelSecondary(final int color) {
        dayLabelSecondary = color;

    }
    
    public final void setDayFillStreet(final int color) {
        dayFillStreet = color;

    }
    
    public final void setDayStrokeStreet(final int color) {
        dayStrokeStreet = color;

    }
    
    public final void setDayLabelStreet(final int color) {
        dayLabelStreet = color;

    }
    
    public final void setDayFillOther(final int color) {
        dayFillOther = color;

    }
    
    public final void setDayStrokeOther(final int color) {
        dayStrokeOther = color;

    }
    
    public final void setDayLabelOther(final int color) {
        dayLabelOther = color;

    }
    
    public final void setExtraColorA(final int color) {
        extraColorA = color;

    }
    
    public final void setExtraColorB(final int color) {
        extraColorB = color;

    }
    
    public final void setExtraColorC(final int color) {
        extraColorC = color;

    }
    
    /**
     * Night road setters mirror the day ones; setNightFillHighway is further down, beside
     * getTextColor.
     */
    public final void setNightStrokeHighway(final int color) {
        nightStrokeHighway = color;

    }
    
    public final void setNightLabelHighway(final int color) {
        nightLabelHighway = color;

    }
    
    public final void setNightFillMainRoad(final int color) {
        nightFillMainRoad = color;

    }
    
    public final void setNightStrokeMainRoad(final int color) {
        nightStrokeMainRoad = color;

    }
    
    public final void setNightLabelMainRoad(final int color) {
        nightLabelMainRoad = color;

    }
    
    public final void setNightFillSecondary(final int color) {
        nightFillSecondary = color;

    }
    
    public final void setNightStrokeSecondary(final int color) {
        nightStrokeSecondary = color;

    }
    
    public final void setNightLabelSecondary(final int color) {
        nightLabelSecondary = color;

    }
    
    public final void setNightFillStreet(final int color) {
        nightFillStreet = color;

    }
    
    public final void setNightStrokeStreet(final int color) {
        nightStrokeStreet = color;

    }
    
    public final void setNightLabelStreet(final int color) {
        nightLabelStreet = color;

    }
    
    public final void setNightFillOther(final int color) {
        nightFillOther = color;

    }
    
    public final void setNightStrokeOther(final int color) {
        nightStrokeOther = color;

    }
    
    public final void setNightLabelOther(final int color) {
        nightLabelOther = color;

    }
    
    public final void setExtraColorD(final int color) {
        extraColorD = color;

    }
    
    public final void setExtraColorE(final int color) {
        extraColorE = color;

    }
    
    public final void setExtraColorF(final int color) {
        extraColorF = color;

    }

    /**
     * Text colours set here are read back by getTextColor according to the static mode.
     */
    public final void setDayTextColor(final int color) {
        dayTextColor = color;

    }

    public final void setNightTextColor(final int color) {
        nightTextColor = color;

    }
    
    public final void setDayFillHighway(final int color) {
        dayFillHighway = color;

    }
    
    /**
     * Footer colour and alpha are set independently for each mode.
     */
    public final void setDayFooterColor(final int color) {
        dayFooterColor = color;

    }
    
    public final void setNightFooterColor(final int color) {
        nightFooterColor = color;

    }
    
    public final void setDayFooterAlpha(final int color) {
        dayFooterAlpha = color;

    }
    
    public final void setNightFooterAlpha(final int color) {
        nightFooterAlpha = color;

    }
    
    

    /**
     * Returns dayTextColor only when the static mode is DAY_MODE, otherwise nightTextColor.
     */
    public final int getTextColor() {
        return (mode == DAY_MODE) ? dayTextColor : nightTextColor;
    }
    

    public final void setNightFillHighway(final int color) {
        nightFillHighway = color;

    }
    /**
     * Also used by getColorByName for the main-roads alias.
     */
    public final int getIconColor() {
        return (mode == DAY_MODE) ? dayIconColor : nightIconColor;

    }
    /**
     * Same mode test as the other getters: DAY_MODE gives the day footer colour and any other mode
     * the night one.
     */
    public final int getFooterColor() {
        return (mode == DAY_MODE) ? dayFooterColor : nightFooterColor;

    }
    public final int getFooterAlpha() {
        return (mode == DAY_MODE) ? dayFooterAlpha : nightFooterAlpha;

    }
    /**
     * Sets the static flag to true; it is static, so no instance is needed.
     */
    public static void enable() {
        enabled = true;
    }
}
