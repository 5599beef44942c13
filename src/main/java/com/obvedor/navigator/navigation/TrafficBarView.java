/*
 * Draws a portrait-only route status panel, from top to bottom: a map image over a black strip, a
 * distance row, a trip row and a street row. The distance row holds the route image, the remaining
 * distance and the clock. The trip row holds the trip distance and arrival time. When checkboxes
 * are visible a traffic on/off strip follows. The static trafficBarHeight serves as a running
 * vertical offset: onDraw reassigns it, each row adds its height, and drawTrafficBar adds the
 * strip. getTotalHeight and getBarBounds then report the layout of the last draw. The static
 * portrait flag, set at construction and on configuration changes, gates drawing and
 * getTotalHeight.
 */
package com.obvedor.navigator.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.obvedor.mapconfig.MapConfig;
import com.obvedor.map.bitmaps.TrafficBitmaps;
import com.obvedor.navigator.links.TileImage;
import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.images.ImageData;

import java.util.Date;

public final class TrafficBarView extends View {

    // Fields
    // =======================================================================================
    private Bitmap mapBitmap;
    /**
     * mapBitmap is cached from this source when set, but getMapBitmap asks the source again, so it
     * returns the source's current bitmap.
     */
    private TileImage mapImageSource = null;

    /**
     * Static, so every instance shares the orientation last seen by any of them.
     */
    private static boolean portrait;

    /**
     * Tiles repeated across the width by drawTrafficBar; RouteNavigator's traffic setting chooses
     * between the on and off tiles.
     */
    Bitmap trafficOnTile;
    Bitmap headerTile;
    Bitmap trafficOffTile;

    /**
     * Decoded in the constructor for the current size class; the distance icon's height sets the
     * distance row's height and offsets every row below it.
     */
    Bitmap distanceIcon;
    Bitmap etaIcon;

    int padding;
    int spacing;

    /**
     * Public and static, so it is shared by all instances; during onDraw it holds the height drawn
     * below the distance row so far.
     */
    public static int trafficBarHeight;
    /**
     * Set to 50 in the constructor; every row below the map strip is pushed down by this many
     * pixels.
     */
    private int topMargin;

    Paint paint = new Paint();
    private int width;
    private int height;

    private final float strokeWidth = 5f;

    private int textColor = 0xFFFFFFFF;
    private int lineColor = 0xFF4B98D4;
    private int dimColor = 0xFFA5CCEA;

	/**
	 * Defaults for small devices, reduced to 16 and 12 when isLarge or isMedium is set; on small
	 * devices the distance number itself uses 70 instead of largeTextSize.
	 */
	private int largeTextSize = 42;
	private int smallTextSize = 30;

    /**
     * Built once from the configured interval when the view is created; setUpdateText replaces it,
     * and it is drawn only while traffic is on.
     */
    private String updateText = "Next update in " + MapConfig.getInstance().getTrafficUpdateInterval()
            + " mins";

    /**
     * Captured at construction and used for the route image, trip distance, arrival time and
     * street name; the remaining distance is read from NavigationState.getInstance() directly.
     */
    NavigationState routeInfo = NavigationState.getInstance();

    // Initializers
    // ===========================================================================================

    public TrafficBarView(final Context context, final int width, final int height) {
        // At least one of NavigationBarBase.isLarge, isMedium or isCompact must be true here,
        // otherwise the tiles and icons stay null and onDraw and getTotalHeight dereference null.
        // The branches differ only in which icon size they decode.
        super(context);
        padding = 5;
        spacing = 5;
        // Must exist before drawTrafficBar writes into it; it holds {0, 0} until the traffic strip
        // is first drawn.
        barBounds = new int[2];
        topMargin = 50;
        this.width = width;
        this.height = height;

        if (NavigationBarBase.isLarge) {
        	headerTile = TrafficBitmaps.getTrafficTileTop();
        	trafficOnTile = TrafficBitmaps.getTrafficTileOn();
        	trafficOffTile = TrafficBitmaps.getTrafficTileOff();
            final byte[] decodedString = android.util.Base64.decode(ImageData.distanceIconLarge, android.util.Base64.DEFAULT);
            distanceIcon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            final byte[] decodedIcon = android.util.Base64.decode(ImageData.etaIconLarge, android.util.Base64.DEFAULT);
            etaIcon = BitmapFactory.decodeByteArray(decodedIcon, 0, decodedIcon.length);
        } 
        else if (NavigationBarBase.isMedium) {
        	headerTile = TrafficBitmaps.getTrafficTileTop();
        	trafficOnTile = TrafficBitmaps.getTrafficTileOn();
        	trafficOffTile = TrafficBitmaps.getTrafficTileOff();
            final byte[] decodedString = android.util.Base64.decode(ImageData.distanceIconMedium, android.util.Base64.DEFAULT);
            distanceIcon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            final byte[] decodedIcon = android.util.Base64.decode(ImageData.etaIconMedium, android.util.Base64.DEFAULT);
            etaIcon = BitmapFactory.decodeByteArray(decodedIcon, 0, decodedIcon.length);
        }
        else if (NavigationBarBase.isCompact) {
        	headerTile = TrafficBitmaps.getTrafficTileTop();
        	trafficOnTile = TrafficBitmaps.getTrafficTileOn();
        	trafficOffTile = TrafficBitmaps.getTrafficTileOff();
            final byte[] decodedString = android.util.Base64.decode(ImageData.distanceIconSmall, android.util.Base64.DEFAULT);
            distanceIcon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            final byte[] decodedIcon = android.util.Base64.decode(ImageData.etaIconSmall, android.util.Base64.DEFAULT);
            etaIcon = BitmapFactory.decodeByteArray(decodedIcon, 0, decodedIcon.length);
        }

        // determine the orientation
        if (this.getResources().getConfiguration().orientation == /* Configuration.ORIENTATION_LANDSCAPE */2) {
            portrait = false;
        } else if (this.getResources().getConfiguration().orientation == /* Configuration.ORIENTATION_PORTRAIT */1) {
            portrait = true;
        }
        
        // Text sizes shrink for the larger size classes here and again in onConfigurationChanged.
        if (NavigationBarBase.isLarge || NavigationBarBase.isMedium) {
        	largeTextSize = 16;
        	smallTextSize = 12;
        }

        // determine the orientation
        if (this.getResources().getConfiguration().orientation == /* Configuration.ORIENTATION_LANDSCAPE */2) {
            portrait = false;
        } else if (this.getResources().getConfiguration().orientation == /* Configuration.ORIENTATION_PORTRAIT */1) {
            portrait = true;
        }
    }

    /**
     * Draws the traffic strip below the rows onDraw has already laid out, using the current
     * trafficBarHeight as its top offset, so it has to run after the street row is added. It
     * records the strip's vertical range, tiles the header and then the on or off tiles inside a
     * clip, writes the status text, and grows trafficBarHeight by the header height, topMargin and
     * tile height.
     */
    private void drawTrafficBar(final Paint paint, final Canvas canvas) {
        canvas.save();
        barBounds[0] = distanceIcon.getHeight() + trafficBarHeight + topMargin;
        // Example: distance icon 60, trafficBarHeight 80, topMargin 50, header 20 and tile 30 give
        // barBounds {190, 248}; the 8 extra pixels are covered by the clip as well.
        barBounds[1] = distanceIcon.getHeight() + trafficBarHeight + headerTile.getHeight() + trafficOnTile.getHeight() +8 + topMargin;

        // The clip keeps the last, partly visible tile of each loop from drawing outside the
        // strip.
        canvas.clipRect(0, distanceIcon.getHeight() + trafficBarHeight + topMargin, width, distanceIcon.getHeight() + trafficBarHeight
                + headerTile.getHeight() + trafficOnTile.getHeight() +8+ topMargin);

        for (int i = 0; i < width; i += headerTile.getWidth()) {
            canvas.drawBitmap(headerTile, i, distanceIcon.getHeight() + trafficBarHeight + topMargin, paint);

        }
        if (RouteNavigator.getInstance().isTrafficEnabled()) {
            for (int i = 0; i < width; i += trafficOnTile.getWidth()) {
                canvas.drawBitmap(trafficOnTile, i, distanceIcon.getHeight() + trafficBarHeight + headerTile.getHeight() + topMargin, paint);

            }

        } else {
            for (int i = 0; i < width; i += trafficOffTile.getWidth()) {
                canvas.drawBitmap(trafficOffTile, i, distanceIcon.getHeight() + trafficBarHeight + headerTile.getHeight() + topMargin, paint);

            }

        }
        // Restoring drops the clip before the text is drawn; the next line moves the running
        // height to the header's bottom, so the text baseline, 15 px above it, falls inside the
        // header.
        canvas.restore();
        trafficBarHeight += (headerTile.getHeight() + topMargin);
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(18);
        
        if (RouteNavigator.getInstance().isTrafficEnabled()) {

            String trafficOnText = "Traffic";

            // Lays out the words as if "Traffic ON" ended 10 px left of centre: "Traffic" starts
            // at that position and "ON" is then drawn in its own slot in a separate colour.
            canvas.drawText(trafficOnText, (width / 2 - paint.measureText("Traffic ON") - 10), distanceIcon.getHeight() + trafficBarHeight - 15,
                    paint);

            paint.setColor(0xFF00FF00);

            trafficOnText = "ON";

            canvas.drawText(trafficOnText, (width / 2 - paint.measureText("ON") - 10), distanceIcon.getHeight() + trafficBarHeight - 15, paint);

            paint.setColor(textColor);

            // Vertical divider at the centre spanning the header row; the update text starts 10 px
            // to its right.
            canvas.drawLine((width / 2), distanceIcon.getHeight() + trafficBarHeight - headerTile.getHeight() - 2, (width / 2), distanceIcon.getHeight()
                    + trafficBarHeight, paint);

            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(18);
            canvas.drawText(updateText, (width / 2) + 10, distanceIcon.getHeight() + trafficBarHeight - 15, paint);

        } else {

            paint.setColor(textColor);

            // "Traffic" ends 5 px left of centre and "OFF" starts 5 px right of it.
            canvas.drawText("Traffic", (width / 2 - paint.measureText("Traffic") - 5), distanceIcon.getHeight() + trafficBarHeight - 15, paint);

            paint.setColor(0xFFFF0000);

            canvas.drawText("OFF", (width / 2 + 5), distanceIcon.getHeight() + trafficBarHeight - 15, paint);
        }

        // Adds the tile row's height, measured from the off tile.
        trafficBarHeight += trafficOffTile.getHeight();
    }

    // Methods
    // ==================================================================================================

    public final int getBarWidth() {
        return width;
    }

    /**
     * Only stores the size, which the next onDraw uses.
     */
    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A null image is ignored and the previous map image is kept.
     */
    public final void setMapImage(final TileImage image) {
        if (image != null) {
            mapBitmap = image.getBitmap();
            mapImageSource = image;
        }
    }


    public final void setUpdateText(final String text) {
        updateText = text;
    }

    /**
     * Returns 0 outside portrait. Once a draw has set trafficBarHeight, the result is the distance
     * icon height plus that running height. topMargin is added too unless the traffic strip was
     * drawn, because drawTrafficBar already added one. Before any draw it estimates from the icon,
     * header and off-tile heights plus topMargin.
     */
    public final int getTotalHeight() {
        if (portrait) {
            return (trafficBarHeight > 0 ? (
            	RouteNavigator.getInstance().isCheckboxesVisible()
                	? distanceIcon.getHeight() + trafficBarHeight
                	: distanceIcon.getHeight() + trafficBarHeight  + topMargin)
                : distanceIcon.getHeight() +headerTile.getHeight() + trafficOffTile.getHeight() + topMargin);
        }
        return 0;
    }
    private int[] barBounds;

    /**
     * Returns the live array, so callers see the values from the latest traffic strip draw.
     */
    public final int[] getBarBounds() {
    	return barBounds;
    }
    
    /**
     * Null until setMapImage has received a non-null image.
     */
    public final Bitmap getMapBitmap() {
        return mapImageSource!=null?mapImageSource.getBitmap():null;
    }

    public final int getTopMargin() {
        return topMargin;
    }

  /**
   * Updates the shared orientation flag so drawing and getTotalHeight follow the new orientation;
   * any orientation other than the two listed leaves it unchanged.
   */
  @Override
  protected final void onConfigurationChanged(final Configuration newConfig) {
        // determine the orientation
        if (newConfig.orientation == /* Configuration.ORIENTATION_LANDSCAPE */2) {
            portrait = false;
        } else if (newConfig.orientation == /* Configuration.ORIENTATION_PORTRAIT */1) {
            portrait = true;
        }
        
        if (NavigationBarBase.isLarge || NavigationBarBase.isMedium) {
        	largeTextSize = 16;
        	smallTextSize = 12;
        }
    }

    /**
     * Draws only in portrait. A fresh Paint is used each time. trafficBarHeight is reassigned in
     * the trip row, so heights from the previous frame do not accumulate.
     */
    @Override
    protected final void onDraw(final Canvas canvas) {
        final Paint paint = new Paint();
        final Rect rect = new Rect();
        paint.setARGB(255, 0, 33, 66);
        if (portrait) {
            // draw the map image if it exists
            final Paint p2 = new Paint();
            p2.setColor(0XFF000000);
            // Black strip 50 px tall, the same as the constructor's topMargin, behind the map
            // image.
            canvas.drawRect(0, 0, width, 50, p2);
            if (mapBitmap != null) {
                try {
                    // The map image is centred horizontally at the top; a failure while drawing it
                    // is caught so that the panel below still draws.
                    canvas.drawBitmap(mapBitmap, (width / 2) - (mapBitmap.getWidth() / 2), 0, paint);
                } catch (Exception e) {
                    MapConfig.getInstance().isReady();
                }
            }

            // The distance icon is tiled across the width as the row background, which is why its
            // height is the row height.
            for (int i = 0; i < width; i += distanceIcon.getWidth()) {
                canvas.drawBitmap(distanceIcon, i, topMargin, paint);
            }
            // The route image sits 5 px from the left and top; the divider drawn next is 2 px to
            // its right.
            canvas.drawBitmap(routeInfo.getImage(), 5, topMargin + 5, paint);

            paint.setColor(textColor);
            canvas.drawLine((routeInfo.getImage().getWidth() + 5 + 2), topMargin, (routeInfo.getImage().getWidth() + 5 + 2), distanceIcon.getHeight() + 5
                    + topMargin, paint);

            final String remainingDistance = "";

            double remainDistVal = NavigationState.getInstance().getRemainingDistance();

            String remainingDistanceKm = "";
            String remainingDistanceSm = "";

            final String[] distance = new String[2];

            // For 1,000,000 m or more, the value is split into millions and whole kilometres, the
            // latter to three digits: 1,234,567 gives "1 234" and 1,005,000 gives "1 005".
            if (remainDistVal >= 1000000) {

                final int millions = (int) (remainDistVal / 1000000);
                final int thousands = (int) (remainDistVal % 1000000);
                final int km = (int) (thousands / 1000.0f);

                final String value = String.valueOf(millions).concat(" ").concat(String.format("%03d", km));
                distance[0] = value;

                distance[1] = "  km";

            } else if (remainDistVal >= 10000) {

                // From 10,000 up to a million: one decimal, e.g. 12,345 gives "12.3";
                // String.format uses the default locale, so the decimal separator can be a comma.
                double f = remainDistVal / 1000.0;
                remainingDistanceKm = remainingDistance + String.format("%.1f", f);
                distance[0] = remainingDistanceKm;

                distance[1] = "  km";

            } else if (remainDistVal >= 1000) {

                // From 1,000 up to 10,000: two decimals, e.g. 1,234 gives "1.23".
                double f = remainDistVal / 1000.0;
                remainingDistanceKm = remainingDistance + String.format("%.2f", f);
                distance[0] = remainingDistanceKm;

                distance[1] = "  km";

            } else {
                // Below 1,000: rounded whole units with "m", e.g. 999.6 gives "1000".
                remainingDistanceSm = remainingDistance + Math.round(remainDistVal);
                distance[0] = remainingDistanceSm;

                distance[1] = "  m";
            }

            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            if (NavigationBarBase.isLarge || NavigationBarBase.isMedium) paint.setTextSize(largeTextSize);
            else paint.setTextSize(70);

            rect.setEmpty();
            paint.getTextBounds(distance[0], 0, distance[0].length(), rect);

            // The number is centred horizontally, then shifted 15 or 5 px left, and its baseline
            // is set so its text box is vertically centred in the row: icon height 60, text height
            // 40 and topMargin 50 put the baseline at 10 + 40 + 50 = 100.
            if (NavigationBarBase.isLarge || NavigationBarBase.isMedium)
                canvas.drawText(distance[0], (width / 2) - (paint.measureText(distance[0]) / 2) - 15, ((distanceIcon.getHeight() - rect.height()) / 2)
                        + rect.height() + topMargin, paint);
            else
                canvas.drawText(distance[0], (width / 2) - (paint.measureText(distance[0]) / 2) - 5, ((distanceIcon.getHeight() - rect.height()) / 2)
                        + rect.height() + topMargin, paint);

            // Minutes below 10 get a leading zero, so 9:05 rather than 9:5; hours are not padded.
            final Date date = new Date();
            final int hour = date.getHours();
            final int minutes = date.getMinutes();
            String time;
            if (minutes > 9) {
                time = String.valueOf(hour).concat(":").concat(String.valueOf(minutes));
            } else {
                time = String.valueOf(hour).concat(":0").concat(String.valueOf(minutes));
            }

            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(largeTextSize);
            Rect bounds = new Rect();
            paint.getTextBounds(distance[1], 0, distance[1].length(), bounds);

            // The unit sits to the left of the clock column near the row top; both positions use
            // the clock width measured at largeTextSize.
            canvas.drawText(distance[1], width - paint.measureText(time) - paint.measureText(distance[1]) - 15 - 4, bounds.height() + 4 + topMargin,
                    paint);
            canvas.drawLine(width - paint.measureText(time) - 15 - 2, topMargin, width - paint.measureText(time) - 15 - 2, distanceIcon.getHeight()
                    + 5 + topMargin, paint);

            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(smallTextSize);
            bounds = new Rect();
            paint.getTextBounds(time, 0, time.length(), bounds);

            // Clock baseline at mid-row, right-aligned 15 px from the edge.
            canvas.drawText(time, width - paint.measureText(time) - 15, (distanceIcon.getHeight()) / 2 + topMargin, paint);

            final int iconX = padding + 5;
            // draw a top line
            paint.setColor(textColor);
            canvas.drawLine(0, (distanceIcon.getHeight()) - 2 + topMargin, width, (distanceIcon.getHeight()) - 2 + topMargin, paint);

            final String tripDistance = routeInfo.formatDistance();

            final Rect textBound = new Rect();
            paint.getTextBounds(tripDistance, 0, tripDistance.length(), textBound);

            // The trip row is as tall as the larger of text height plus 5 and ETA icon height plus
            // 10; text 14 and icon 24 give 34. This restarts the running height for the frame.
            if ((textBound.height() + 5) > (etaIcon.getHeight() + 10))
                trafficBarHeight = (textBound.height() + 5);
            else
                trafficBarHeight = (etaIcon.getHeight() + 10);

            paint.setColor(0xFF002A52);
            canvas.drawRect(0, (distanceIcon.getHeight()) + topMargin , width, distanceIcon.getHeight() + trafficBarHeight + topMargin, paint);

            paint.setColor(dimColor);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(smallTextSize);

            // Centres the text vertically in the trip row; yPosition leaves out topMargin, which
            // is added when drawing.
            final int verticalPadding = (trafficBarHeight - textBound.height()) / 2;

            final float yPosition = (distanceIcon.getHeight()) + trafficBarHeight - verticalPadding - 2;

            // Places the icon's bottom 6 px below the text baseline.
            canvas.drawBitmap(etaIcon, iconX + 5, yPosition - etaIcon.getHeight() + 6.0f+topMargin, paint);
            canvas.drawText(tripDistance, iconX + 5 + etaIcon.getWidth() + 15, yPosition + topMargin, paint);

            // draw ETA
            final String tripEta = "ETA: " + routeInfo.getArrivalTime();
            final Rect textBound2 = new Rect();
            paint.getTextBounds(tripEta, 0, tripEta.length(), textBound2);

            paint.setColor(dimColor);
            paint.setTextSize(smallTextSize);
            // ETA is right-aligned 15 px from the edge, on the same baseline as the trip distance.
            canvas.drawText(tripEta, width - paint.measureText(tripEta) - 15, yPosition + topMargin, paint);

            //draw Street bar
            paint.setTextSize(smallTextSize);

            final Rect textBound3 = new Rect();
            paint.getTextBounds(routeInfo.getStreetName(), 0, routeInfo.getStreetName().length(), textBound3);

            paint.setColor(textColor);
            canvas.drawLine(0, distanceIcon.getHeight()+trafficBarHeight +topMargin- 2, width, distanceIcon.getHeight()+trafficBarHeight + topMargin- 2, paint);

            paint.setColor(lineColor);
            // The street row is smallTextSize + 10 tall; the name's baseline is at the row top
            // plus the text size, and the running height then grows by the same amount.
            canvas.drawRect(0, (distanceIcon.getHeight()) + trafficBarHeight + topMargin, width, distanceIcon.getHeight()+trafficBarHeight + smallTextSize + 10 + topMargin, paint);

            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(smallTextSize);
            canvas.drawText(routeInfo.getStreetName(), (width / 2) - (paint.measureText(routeInfo.getStreetName()) / 2), distanceIcon.getHeight() + trafficBarHeight+ paint.getTextSize() + topMargin, paint);
            trafficBarHeight += paint.getTextSize() + 10;

            paint.setTextSize(smallTextSize);
            paint.getTextBounds("Traffic ON", 0, 10, new Rect());
            
            paint.setColor(textColor);
            // Bottom line of the street row, drawn from the updated running height.
            canvas.drawLine(0, (distanceIcon.getHeight()) + trafficBarHeight - 2 + topMargin, width, (distanceIcon.getHeight()) + trafficBarHeight - 2
                    + topMargin, paint);

            // The traffic strip starts where the street row ended.
            if (RouteNavigator.getInstance().isCheckboxesVisible())
            	drawTrafficBar(paint, canvas);
        }
        else return;
    }

}
