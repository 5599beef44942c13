/*
 * Draws a navigation bar in a custom View. In portrait it shows a direction text strip over a row
 * of five icons. In landscape it shows an optional traffic strip, the direction text, and a bottom
 * bar with the turn image, distances, street name and arrival time. The constructor picks one of
 * three Base64-embedded image sets from NavigationBarBase's static size flags and records the
 * orientation, which onConfigurationChanged keeps current. onDraw reads NavigationState and
 * RouteNavigator on every pass and writes offset and trafficHeight, so getTotalHeight and
 * getTrafficHeight report values from the last frame drawn.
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
import android.util.Base64;
import android.view.View;

import com.obvedor.map.bitmaps.TrafficBitmaps;
import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.images.NavigationImages;

import java.util.Date;

final public class NavigationBar extends View{
	Paint paint = new Paint();
	float strokeWidth  = 5.0f;
	/**
	 * Opaque ARGB fill for the direction strip, the portrait icon row and the traffic label paint.
	 */
	private int backgroundColor = 0xff4b98d4;
	private int textColor = 0xffffffff;
	/**
	 * Written only by the landscape branch of onDraw, and only when the traffic strip is drawn; it
	 * then holds the summed heights of the two traffic tile rows.
	 */
	private int trafficHeight = 0;
	/**
	 * Starting sizes are kept for compact devices; the constructor and onConfigurationChanged
	 * lower them to 16 and 12 for large or medium devices. Each portrait draw also overwrites
	 * textSize with 15 or 30, and that value carries over into later landscape draws.
	 */
	private int titleTextSize   = 34;
	private int textSize=24;
	NavigationState navigationData;
	private String updateText = "Next Update in 5 mins";

	/**
	 * The field initializer runs after super(context), so getContext is already set here.
	 */
	float density = getContext().getResources().getDisplayMetrics().density;

	/**
	 * Returned as the same array on every call, so each call to getTrafficBounds overwrites what
	 * an earlier caller received.
	 */
	private int[] trafficBounds = new int [3];

	/**
	 * These tiles are repeated horizontally in drawTraffic: a top border row above an on or off
	 * row.
	 */
	Bitmap trafficTileTop;
	Bitmap trafficTileOn;
	Bitmap trafficTileOff;

	/**
	 * Every drawing coordinate is measured from these values, not from the View's measured size,
	 * so setSize must follow any size change.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * Tiled along the landscape bottom edge; its height is the height of the landscape bottom bar.
	 */
	Bitmap bottomBar;
	Bitmap bottomBarAlt;
	/**
	 * Its width is the right margin that landscape drawing leaves free. In portrait it is also
	 * icons[0], whose height sets the icon row height.
	 */
	Bitmap endIcon;
	Bitmap stopIcon;
	Bitmap arrowIcon;
	Bitmap clockIcon;
	Bitmap distanceIcon;
	Bitmap speedIcon;
	Bitmap trafficIcon;

	/**
	 * The five portrait slots, in left-to-right order. arrowIcon, trafficIcon and bottomBarAlt are
	 * not in it and are substituted or drawn separately.
	 */
	Bitmap icons[];

	/**
	 * Stays false when the orientation is neither landscape nor portrait, so that case gets the
	 * landscape layout.
	 */
	public boolean portrait;

	/**
	 * Set only by portrait drawing, as the direction text height plus 10. Before any portrait
	 * frame it is 0.
	 */
	public int offset;

	/**
	 * Needs one of the size flags to have been set before construction; otherwise endIcon was
	 * never decoded and is null.
	 */
	public int getIconWidth() {
		return endIcon.getWidth();
	}

	public NavigationBar(Context context, int width, int height) {
		super(context);

		navigationData=NavigationState.getInstance();
		viewWidth = width;
		viewHeight = height;

		trafficTileTop = TrafficBitmaps.getTrafficTileTop();
		trafficTileOn  = TrafficBitmaps.getTrafficTileOn();
		trafficTileOff = TrafficBitmaps.getTrafficTileOff();

		// The first true flag wins, checked in the order large, medium, compact. With no flag set,
		// every bitmap stays null. Base64.decode with flag 0 uses default decoding, and
		// decodeByteArray returns null for bytes it cannot decode.
		if(NavigationBarBase.isLarge)
		{
			byte[] bottomBarBytes = Base64.decode( NavigationImages.BOTTOM_BAR_LARGE, 0);
			bottomBar = BitmapFactory.decodeByteArray(bottomBarBytes, 0, bottomBarBytes.length);

			byte[] bottomBarBytesAlt = Base64.decode( NavigationImages.BOTTOM_BAR_ALT_LARGE, 0);
			bottomBarAlt = BitmapFactory.decodeByteArray(bottomBarBytesAlt, 0, bottomBarBytesAlt.length);

			byte[] endIconBytes = Base64.decode( NavigationImages.END_ICON_LARGE, 0);
			endIcon = BitmapFactory.decodeByteArray(endIconBytes, 0, endIconBytes.length);

			byte[] stopIconBytes = Base64.decode( NavigationImages.STOP_ICON_LARGE, 0);
			stopIcon = BitmapFactory.decodeByteArray(stopIconBytes, 0, stopIconBytes.length);

			byte[] arrowIconByte = Base64.decode( NavigationImages.ARROW_ICON_LARGE, 0);
			arrowIcon = BitmapFactory.decodeByteArray(arrowIconByte, 0, arrowIconByte.length);

			byte[] clockIconByte = Base64.decode( NavigationImages.CLOCK_ICON_LARGE, 0);
			clockIcon = BitmapFactory.decodeByteArray(clockIconByte, 0, clockIconByte.length);

			byte[] distanceIconByte = Base64.decode( NavigationImages.DISTANCE_ICON_LARGE, 0);
			distanceIcon = BitmapFactory.decodeByteArray(distanceIconByte, 0, distanceIconByte.length);

			byte[] speedIconByte = Base64.decode( NavigationImages.SPEED_ICON_LARGE, 0);
			speedIcon = BitmapFactory.decodeByteArray(speedIconByte, 0, speedIconByte.length);

			byte[] trafficIconByte = Base64.decode( NavigationImages.TRAFFIC_ICON_LARGE, 0);
			trafficIcon = BitmapFactory.decodeByteArray(trafficIconByte, 0, trafficIconByte.length);

		}
		else if(NavigationBarBase.isMedium)
		{
			// The same nine decodes as the large branch, taken from the medium image set.
			byte[] bottomBarBytes = Base64.decode( NavigationImages.BOTTOM_BAR_MEDIUM, 0);
			bottomBar = BitmapFactory.decodeByteArray(bottomBarBytes, 0, bottomBarBytes.length);

			byte[] bottomBarBytesAlt = Base64.decode( NavigationImages.BOTTOM_BAR_ALT_MEDIUM, 0);
			bottomBarAlt = BitmapFactory.decodeByteArray(bottomBarBytesAlt, 0, bottomBarBytesAlt.length);

			byte[] endIconBytes = Base64.decode( NavigationImages.END_ICON_MEDIUM, 0);
			endIcon = BitmapFactory.decodeByteArray(endIconBytes, 0, endIconBytes.length);

			byte[] stopIconBytes = Base64.decode( NavigationImages.STOP_ICON_MEDIUM, 0);
			stopIcon = BitmapFactory.decodeByteArray(stopIconBytes, 0, stopIconBytes.length);

			byte[] arrowIconByte = Base64.decode( NavigationImages.ARROW_ICON_MEDIUM, 0);
			arrowIcon = BitmapFactory.decodeByteArray(arrowIconByte, 0, arrowIconByte.length);

			byte[] clockIconByte = Base64.decode( NavigationImages.CLOCK_ICON_MEDIUM, 0);
			clockIcon = BitmapFactory.decodeByteArray(clockIconByte, 0, clockIconByte.length);

			byte[] distanceIconByte = Base64.decode( NavigationImages.DISTANCE_ICON_MEDIUM, 0);
			distanceIcon = BitmapFactory.decodeByteArray(distanceIconByte, 0, distanceIconByte.length);

			byte[] speedIconByte = Base64.decode( NavigationImages.SPEED_ICON_MEDIUM, 0);
			speedIcon = BitmapFactory.decodeByteArray(speedIconByte, 0, speedIconByte.length);

			byte[] trafficIconByte = Base64.decode( NavigationImages.TRAFFIC_ICON_MEDIUM, 0);
			trafficIcon = BitmapFactory.decodeByteArray(trafficIconByte, 0, trafficIconByte.length);
		}
		else if(NavigationBarBase.isCompact)
		{
			// The same nine decodes, taken from the compact image set.
			byte[] bottomBarBytes = Base64.decode( NavigationImages.BOTTOM_BAR_COMPACT, 0);
			bottomBar = BitmapFactory.decodeByteArray(bottomBarBytes, 0, bottomBarBytes.length);

			byte[] bottomBarBytesAlt = Base64.decode( NavigationImages.BOTTOM_BAR_ALT_COMPACT, 0);
			bottomBarAlt = BitmapFactory.decodeByteArray(bottomBarBytesAlt, 0, bottomBarBytesAlt.length);

			byte[] endIconBytes = Base64.decode( NavigationImages.END_ICON_COMPACT, 0);
			endIcon = BitmapFactory.decodeByteArray(endIconBytes, 0, endIconBytes.length);

			byte[] stopIconBytes = Base64.decode( NavigationImages.STOP_ICON_COMPACT, 0);
			stopIcon = BitmapFactory.decodeByteArray(stopIconBytes, 0, stopIconBytes.length);

			byte[] arrowIconByte = Base64.decode( NavigationImages.ARROW_ICON_COMPACT, 0);
			arrowIcon = BitmapFactory.decodeByteArray(arrowIconByte, 0, arrowIconByte.length);

			byte[] clockIconByte = Base64.decode( NavigationImages.CLOCK_ICON_COMPACT, 0);
			clockIcon = BitmapFactory.decodeByteArray(clockIconByte, 0, clockIconByte.length);

			byte[] distanceIconByte = Base64.decode( NavigationImages.DISTANCE_ICON_COMPACT, 0);
			distanceIcon = BitmapFactory.decodeByteArray(distanceIconByte, 0, distanceIconByte.length);

			byte[] speedIconByte = Base64.decode( NavigationImages.SPEED_ICON_COMPACT, 0);
			speedIcon = BitmapFactory.decodeByteArray(speedIconByte, 0, speedIconByte.length);

			byte[] trafficIconByte = Base64.decode( NavigationImages.TRAFFIC_ICON_COMPACT, 0);
			trafficIcon = BitmapFactory.decodeByteArray(trafficIconByte, 0, trafficIconByte.length);

		}

		// Slot 0 may be replaced by bottomBarAlt and slot 1 by arrowIcon at draw time, depending
		// on the theme.
		icons = new Bitmap[5];
		icons[0] = endIcon;
		icons[1] = stopIcon;
		icons[2] = clockIcon;
		icons[3] = distanceIcon;
		icons[4] = speedIcon;

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			portrait = false;
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			portrait = true;
		}
		
		// Compact devices keep 34 and 24, while large and medium get smaller text.
		if(NavigationBarBase.isLarge||NavigationBarBase.isMedium)
		{
			titleTextSize=16;
			textSize=12;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		// Only updates the flag. The new layout appears at the next onDraw.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			portrait = false;
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			portrait = true;
		}
		
		// This is re-applied because a portrait draw leaves textSize at 15. For compact devices
		// nothing here resets the 30 that a portrait draw leaves.
		if(NavigationBarBase.isLarge||NavigationBarBase.isMedium)
		{
			titleTextSize=16;
			textSize=12;
		}
	}

	/**
	 * Does not invalidate the view, so callers must trigger the redraw themselves.
	 */
	public void setSize(int width, int height)
	{
		viewWidth=width;
		viewHeight=height;
	}

	public void setUpdateText(String text)
	{
		updateText=text;
	}

	public int getBottomBarHeight()
	{
		return bottomBar.getHeight();
	}

	/**
	 * In portrait this is the direction strip offset plus the icon row height; for example, text
	 * 22 px high gives offset 32, and with 60 px icons the result is 92. In landscape it is offset
	 * plus the bottom bar height, and trafficHeight is not included.
	 */
	public int getTotalHeight()
	{
		if(portrait)
		{
			return (offset+(icons[0]).getHeight());
		}
		else
		{
			return (offset+bottomBar.getHeight());
		}

	}


	public int getTrafficHeight()
	{
		return trafficHeight;
	}

	/**
	 * Draws the traffic strip directly above the bottom bar, across the width minus the endIcon
	 * margin, and returns its height so onDraw can raise the direction strip above it. The
	 * typeface and size set here stay on the caller's paint afterwards.
	 */
	private int drawTraffic(Paint paint, Canvas canvas)
	{
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(18f);
		Rect rectText = new Rect();
		String text = "Traffic ON";

		// The bounds are measured at 18 px bold; their height sets the length of the vertical
		// divider in the enabled case.
		paint.getTextBounds(text, 0, text.length(), rectText);
		paint.setColor(backgroundColor);

		// The clip stops the last tile of each row from drawing past the right margin. It is
		// removed by restore before the labels are drawn.
		canvas.save();
		canvas.clipRect(0, viewHeight - trafficTileTop.getHeight()
						- bottomBar.getHeight() - trafficTileOn.getHeight(),
				viewWidth - endIcon.getWidth(),
				viewHeight - bottomBar.getHeight());

		if(RouteNavigator.getInstance().isTrafficEnabled())
		{
			// Tiles start at x = 0 and step by the tile width while x stays under the limit. For
			// example, with a limit of 700 and 64 px tiles there are 11 tiles, and the last one,
			// at 640, is clipped at 700.
			for(int x=0; x<viewWidth-endIcon.getWidth(); x+=trafficTileOn.getWidth())
			{
				canvas.drawBitmap(trafficTileOn, x, viewHeight - bottomBar.getHeight() - trafficTileOn.getHeight(), paint);
			}
		}
		else
		{
			for(int x=0; x<viewWidth-endIcon.getWidth(); x+=trafficTileOff.getWidth())
			{
				canvas.drawBitmap(trafficTileOff, x, viewHeight - bottomBar.getHeight() - trafficTileOff.getHeight(), paint);
			}
		}

		// The top row sits above the on/off row, and it is offset by the on tile's height in both
		// states.
		for(int x=0; x<viewWidth-endIcon.getWidth(); x+=trafficTileTop.getWidth())
		{
			canvas.drawBitmap(trafficTileTop, x, viewHeight - bottomBar.getHeight()
					- trafficTileTop.getHeight() - trafficTileOn.getHeight(), paint);
		}
		canvas.restore();

		// The labels are placed around the centre c = (viewWidth - end icon width) / 2, with the
		// baseline 15 px above the top of the on/off row. "Traffic" is shifted left by the width
		// of "Traffic ON", and "ON" ends 5 px before c.
		if(RouteNavigator.getInstance().isTrafficEnabled())
		{
			paint.setColor(textColor);
			canvas.drawText("Traffic", (viewWidth - endIcon.getWidth())/2 - paint.measureText("Traffic ON") - 10,
					viewHeight - bottomBar.getHeight() - trafficTileOn.getHeight() - 15, paint);
			paint.setColor(0xff00ff00);
			canvas.drawText("ON", (viewWidth - endIcon.getWidth())/2 - paint.measureText("ON") - 5,
					viewHeight - bottomBar.getHeight() - trafficTileOn.getHeight() - 15, paint);
			paint.setColor(textColor);
			// The update text starts 10 px right of the centre. A vertical divider runs at c from
			// the text height plus 10 above the row down to the row.
			canvas.drawText(updateText, 10+(viewWidth - endIcon.getWidth())/2,
					viewHeight - bottomBar.getHeight() - trafficTileOn.getHeight() - 15, paint);
			paint.setColor(textColor);
			canvas.drawLine((viewWidth - endIcon.getWidth())/2,
					viewHeight - bottomBar.getHeight() - rectText.height() - trafficTileOn.getHeight()-10,
					(viewWidth - endIcon.getWidth())/2,
					viewHeight - bottomBar.getHeight() - trafficTileOn.getHeight(), paint);
		}
		else
		{
			paint.setColor(textColor);
			// When traffic is off, "Traffic" ends 5 px left of centre and "OFF" starts 5 px right
			// of it, in opaque red.
			canvas.drawText("Traffic", (viewWidth - endIcon.getWidth())/2 - paint.measureText("Traffic") - 5,viewHeight - bottomBar.getHeight() - trafficTileOn.getHeight() - 15, paint);
			paint.setColor(0xffff0000);
			canvas.drawText("OFF", (viewWidth - endIcon.getWidth())/2 + 5, viewHeight - bottomBar.getHeight() - trafficTileOn.getHeight() - 15, paint);
		}
		paint.setColor(textColor);
		// Border line along the top edge of the top tile row.
		canvas.drawLine(
				0,
				viewHeight - bottomBar.getHeight() - trafficTileTop.getHeight() - trafficTileOn.getHeight(),
				viewWidth-endIcon.getWidth(),
				viewHeight - bottomBar.getHeight() - trafficTileOn.getHeight() - trafficTileTop.getHeight(),paint);

		int height = trafficTileTop.getHeight() +
				trafficTileOn.getHeight();

		return height;
	}

	@Override
	protected void onDraw (Canvas canvas)
	{
		// Any exception thrown while drawing ends the frame early and silently, leaving what was
		// already drawn.
		try
		{

			// A new Paint each frame, which shadows the paint field.
			Paint paint = new Paint();
			Rect text_rect = new Rect();

			paint.setARGB(255, 0, 33, 66);



			if (portrait)
			{

				if (NavigationBarBase.isLarge||NavigationBarBase.isMedium)
				{
					textSize = 15;
				}
				else
				{
					textSize = 30;
				}

				paint.setTextSize(textSize);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				Rect rectText = new Rect();
				// The direction text bounds give offset. For example, text 22 px high gives offset
				// 32.
				paint.getTextBounds(navigationData.getDirection(), 0, navigationData.getDirection().length(), rectText);
				paint.setColor(backgroundColor);
				offset = rectText.height()+ 10;
				// The strip is textSize + 6 px tall and ends 2 px above the icon row. For example,
				// with viewHeight 800, 60 px icons and textSize 30, it spans y 702 to 738.
				canvas.drawRect(0, (viewHeight - textSize - 8 - (icons[0]).getHeight()), viewWidth,
						(viewHeight - (icons[0]).getHeight()-2), paint);

				paint.setColor(textColor);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setTextSize(textSize);
				// Centred horizontally, with its baseline 10 px above the icon row.
				canvas.drawText(navigationData.getDirection(),
						(viewWidth/2)-paint.measureText(navigationData.getDirection())/2,
						(viewHeight - (icons[0]).getHeight()-10),
						paint);

				//they draw the blue part of the nav bar
				paint.setColor(backgroundColor);
				canvas.drawRect(0, (viewHeight - (icons[0]).getHeight()), viewWidth, (viewHeight), paint);

				//they draw the icons
				int spacing = ((viewWidth) - (((icons[0]).getWidth() * 5))) /10;
				for (int w = 0; w < 5; w++)
				{
					if(w==0)
					{
						// The wide style shows endIcon in the first slot; any other style shows
						// bottomBarAlt.
						if(NavigationTheme.getStyle()==NavigationTheme.STYLE_WIDE)
						{
							canvas.drawBitmap(icons[0],
									spacing,
									(viewHeight - (icons[0]).getHeight()),
									paint);
						}
						else
						{
							canvas.drawBitmap(bottomBarAlt,
									spacing,
									(viewHeight - (icons[0]).getHeight()),
									paint);
						}
					}
					else if (w==1)
					{
						// In day mode the second slot shows arrowIcon instead of stopIcon.
						if(NavigationTheme.getMode()== NavigationTheme.DAY_MODE)
						{
							canvas.drawBitmap(arrowIcon, spacing + ((icons[0]).getWidth() * w) + (spacing * 2 * w),
									(viewHeight - (icons[0]).getHeight()),
									paint);
						}
						else
						{
							canvas.drawBitmap(icons[w], spacing + ((icons[0]).getWidth() * w) + (spacing * 2 * w),
									(viewHeight - (icons[0]).getHeight()),
									paint);
						}
					}
					else
					{
						canvas.drawBitmap(icons[w], spacing + ((icons[0]).getWidth() * w) + (spacing * 2 * w),
								(viewHeight - (icons[0]).getHeight()),
								paint);
					}
				}

				//they draw the separating lines
				paint.setColor(textColor);
				canvas.drawLine(0,
						(viewHeight - (icons[0]).getHeight()-2),
						viewWidth,
						(viewHeight - (icons[0]).getHeight()-2),
						paint);

				// The dividers fall at integer multiples of viewWidth / 5. For example, width 482
				// gives 96, 192, 288 and 384.
				for (int w = 1; w < 5; w++) {
					canvas.drawLine((viewWidth / 5) * w,
							(viewHeight - (icons[0]).getHeight()),
							(viewWidth / 5) * w,
							viewHeight,
							paint);
				}

			}
			else
			{
				// A local value that shadows the field. It stays 0 when the strip is hidden, so
				// the direction strip then sits directly on the bottom bar.
				int trafficHeight=0;
				if(RouteNavigator.getInstance().isCheckboxesVisible())
				{
					trafficHeight = drawTraffic(paint, canvas);
					this.trafficHeight=trafficTileTop.getHeight()
										+trafficTileOn.getHeight();
				}
				//they draw the navigation text bar
				paint.setTextSize(textSize);
				Rect rectText = new Rect();
				paint.getTextBounds(navigationData.getDirection(), 0, navigationData.getDirection().length(), rectText);
				paint.setColor(backgroundColor);
				// The direction strip is textSize tall, sits above the traffic strip and bottom
				// bar, and stops at the endIcon margin.
				canvas.drawRect(0, (viewHeight - textSize - bottomBar.getHeight()-trafficHeight), viewWidth-endIcon.getWidth(), (viewHeight - bottomBar.getHeight()-trafficHeight), paint);

				paint.setColor(textColor);
				// Centred within the width minus the endIcon margin, with its baseline 5 px above
				// the strip's lower edge.
				canvas.drawText(navigationData.getDirection(),
						((viewWidth-endIcon.getWidth())/2)-paint.measureText(navigationData.getDirection())/2,
						(viewHeight - bottomBar.getHeight()-trafficHeight-5),
						paint);


				// On large devices the bottom bar tiles and its top line stop at the endIcon
				// margin. Other sizes span the full width.
				if(NavigationBarBase.isLarge)
				{
					//they tile the long bottom bar for large devices
					for(int x=0; x<viewWidth-endIcon.getWidth(); x+=bottomBar.getWidth())
					{
						canvas.drawBitmap(bottomBar, x, viewHeight - bottomBar.getHeight(),paint);
					}

					paint.setColor(textColor);

					canvas.drawLine(
							0,
							viewHeight - bottomBar.getHeight(),
							viewWidth - endIcon.getWidth(),
							viewHeight - bottomBar.getHeight(),
							paint);
				}
				else
				{
					for(int x=0; x<viewWidth; x+=bottomBar.getWidth())
					{
						canvas.drawBitmap(bottomBar, x, viewHeight - bottomBar.getHeight(),paint);
					}

					paint.setColor(textColor);

					canvas.drawLine(
							0,
							viewHeight - bottomBar.getHeight(),
							viewWidth,
							viewHeight - bottomBar.getHeight(),
							paint);
				}
				// These split the non-large bottom bar into three columns: the image and remaining
				// distance left of middle, the traffic icon and distance between middle and
				// four-fifths, and the clock and arrival time right of four-fifths.
				float middle = (float) (viewWidth*0.5);
				float fourfifths = (float) (viewWidth*0.8);

				//they add the direction icon to the bottom bar
				canvas.drawBitmap(navigationData.getImage(),
						10,
						viewHeight - bottomBar.getHeight(),
						paint);

				// Divider 2 px right of the turn image, which sits at x = 10. Later x positions
				// are measured from this line at 10 + image width + 2.
				canvas.drawLine(
						(10+navigationData.getImage().getWidth()+2),
						viewHeight - bottomBar.getHeight(),
						(10+navigationData.getImage().getWidth()+2),
						viewHeight,
						paint);


				if(NavigationBarBase.isLarge)
				{
					// Indexes 0 and 1 are read, so the array needs at least two entries.
					String[] distanceParts = navigationData.formatRemainingDistanceParts();

					paint.setColor(textColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTextSize(titleTextSize);

					Rect titleRect = new Rect();
					paint.getTextBounds(distanceParts[0], 0, distanceParts[0].length(), titleRect);

					// The left edge of the text is the midpoint between the image's right side and
					// middle. The baseline is roughly centred in the bar and then raised 4 px; for
					// example, an 80 px bar with 20 px text puts it 34 px above the bottom.
					canvas.drawText(distanceParts[0],
							((((middle)-(10+navigationData.getImage().getWidth())) / 2) + (navigationData.getImage().getWidth() + 10)),
							viewHeight - ((bottomBar.getHeight()-titleRect.height())/2)-4,
							paint);

					// The width between the image divider and the endIcon margin, split at 60%.
					// For example, viewWidth 1280, endIcon 96 and image 80 give 1092, so the split
					// is at 92 + 655.2 = 747.2.
					int trafficAreaWidth = viewWidth-endIcon.getWidth()-(10+navigationData.getImage().getWidth()+2);
					canvas.drawLine(
							(10+navigationData.getImage().getWidth()+2)+(float)(trafficAreaWidth*0.6),
							viewHeight - bottomBar.getHeight(),
							(10+navigationData.getImage().getWidth()+2)+(float)(trafficAreaWidth*0.6),
							viewHeight,
							paint);

					paint.setColor(textColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTextSize(titleTextSize);

					Rect nextValueRect = new Rect();
					paint.getTextBounds(distanceParts[1], 0, distanceParts[1].length(), nextValueRect);

					// Right-aligned to the split line, with its top just under the bar's top edge.
					canvas.drawText(distanceParts[1],
							(10+navigationData.getImage().getWidth()+2)+(float)(trafficAreaWidth*0.6)-paint.measureText(distanceParts[1]),
							(viewHeight - bottomBar.getHeight())+nextValueRect.height()+2,
							paint);


					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(textSize);

					Rect streetNameRect = new Rect();
					paint.getTextBounds(navigationData.getStreetName(), 0, navigationData.getStreetName().length(), streetNameRect);

					// Centred within the 60% column, with its baseline 2 px above the bottom.
					canvas.drawText(navigationData.getStreetName(),
							(10+navigationData.getImage().getWidth()+2)+(((float)(trafficAreaWidth*0.6))-paint.measureText(navigationData.getStreetName()))/2+2,
							viewHeight-2,
							paint);


					// The traffic column starts 2 px right of the split. formatDistance is
					// right-aligned to the endIcon margin near the top of the bar.
					canvas.drawBitmap(trafficIcon, (10+navigationData.getImage().getWidth()+2)+(float)(trafficAreaWidth*0.6)+2,  viewHeight - bottomBar.getHeight() + 2, paint);
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(textSize);


					Rect nextCurrentRect = new Rect();
					paint.getTextBounds(navigationData.formatDistance(), 0, navigationData.formatDistance().length(), nextCurrentRect);
					int currentValueHeight = nextCurrentRect.height();

					canvas.drawText(navigationData.formatDistance(),
								viewWidth-endIcon.getWidth()-paint.measureText(navigationData.formatDistance())-2,
								(viewHeight - bottomBar.getHeight())+currentValueHeight+2,
								paint);



					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(textSize);

					Rect arrivalRect = new Rect();
					paint.getTextBounds("ETA:", 0, "ETA:".length(), arrivalRect);

					// "ETA:" sits on the bottom line just right of the split, and the arrival time
					// follows it, offset by the label's measured width.
					canvas.drawText("ETA:", (10+navigationData.getImage().getWidth()+2)+(float)(trafficAreaWidth*0.6)+2,
								viewHeight-2,
								paint);

					float eta_lable_width = paint.measureText("ETA:");

					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(textSize);

					Rect arrivalTimeRect = new Rect();
					paint.getTextBounds(navigationData.getArrivalTime(), 0, navigationData.getArrivalTime().length(), arrivalTimeRect);

					canvas.drawText(navigationData.getArrivalTime(), eta_lable_width+(10+navigationData.getImage().getWidth()+2)+(float)(trafficAreaWidth*0.6)+2,
								viewHeight-2,
									paint);
				}
				else
				{

					//not large

					String[] distanceParts = navigationData.formatRemainingDistanceParts();

					paint.setColor(textColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					// Eight px larger than the title size: 42 on compact, 24 on medium.
					paint.setTextSize(titleTextSize+8);

					Rect titleRect = new Rect();
					paint.getTextBounds(distanceParts[0], 0, distanceParts[0].length(), titleRect);

					// Same x as the large layout, but without the 4 px lift.
					canvas.drawText(distanceParts[0],
							((((middle)-(10+navigationData.getImage().getWidth())) / 2) + (navigationData.getImage().getWidth() + 10)),
							viewHeight - ((bottomBar.getHeight()-titleRect.height())/2),
							paint);

					canvas.drawLine(
							middle,
							viewHeight - bottomBar.getHeight(),
							middle,
							viewHeight,
							paint);

					canvas.drawLine(
							fourfifths,
							viewHeight - bottomBar.getHeight(),
							fourfifths,
							viewHeight,
							paint);

					paint.setColor(textColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTextSize(titleTextSize+8);

					Rect nextValueRect = new Rect();
					paint.getTextBounds(distanceParts[1], 0, distanceParts[1].length(), nextValueRect);

					// Right-aligned 2 px left of middle, near the top of the bar.
					canvas.drawText(distanceParts[1],
							middle-paint.measureText(distanceParts[1])-2,
							(viewHeight - bottomBar.getHeight())+nextValueRect.height()+2,
							paint);


					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(textSize);

					Rect streetNameRect = new Rect();
					paint.getTextBounds(navigationData.getStreetName(), 0, navigationData.getStreetName().length(), streetNameRect);

					// Centred between the image's right side (10 + image width) and middle, with
					// its baseline 8 px above the bottom.
					canvas.drawText(navigationData.getStreetName(), ((navigationData.getImage().getWidth() + 10) + ((((middle) - (10 + navigationData.getImage().getWidth())) - paint.measureText(navigationData.getStreetName())) / 2))+2, viewHeight-8, paint);

					// 10 px right of middle and vertically centred: its top is the bar top plus
					// (bar height - icon height) / 2.
					canvas.drawBitmap(trafficIcon, ((int) middle) + 10,  viewHeight - bottomBar.getHeight()+((bottomBar.getHeight()-trafficIcon.getHeight())/2), paint);
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(titleTextSize);

					Rect directionRect = new Rect();
					paint.getTextBounds(navigationData.formatDistanceParts()[0], 0, navigationData.formatDistanceParts()[0].length(), directionRect);

					// The x position follows the width of distanceParts[0] measured at
					// titleTextSize, minus 38, plus twice the icon width, so this text moves as
					// the remaining distance text changes length.
					canvas.drawText(navigationData.formatDistanceParts()[0],
							((int) middle) + 10+(paint.measureText(distanceParts[0])-38)+(trafficIcon.getWidth()*2),
							(viewHeight - (bottomBar.getHeight())+((bottomBar.getHeight()-trafficIcon.getHeight())/2))+directionRect.height(),
							paint);


					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(titleTextSize);

					Rect directionRect1 = new Rect();
					paint.getTextBounds(navigationData.formatDistanceParts()[1], 0, navigationData.formatDistanceParts()[1].length(), directionRect1);

					// Right-aligned 4 px left of the four-fifths divider.
					canvas.drawText(navigationData.formatDistanceParts()[1],
							fourfifths-paint.measureText(navigationData.formatDistanceParts()[1])-4,
							(viewHeight - bottomBar.getHeight())+directionRect1.height()+2,
							paint);

					final Date now = new Date();
					int currentHours = now.getHours();
					int currentMinutes = now.getMinutes();

					String currentTime=null;

					// Hours are not padded and minutes are padded to two digits: 9:05 gives "9:05"
					// and 14:30 gives "14:30".
					if(currentMinutes>9)
					{
						currentTime = currentHours+":"+currentMinutes;
					}
					else
					{
						currentTime = currentHours+":0"+currentMinutes;

					}

					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(titleTextSize);

					Rect currentTimeRect = new Rect();
					paint.getTextBounds(currentTime, 0, currentTime.length(), currentTimeRect);
					int currentTimeHeight =  currentTimeRect.height();

					// The x position is fixed from the width of "99:99", so the clock's left edge
					// stays put as the digits change, and shorter times leave a gap at the right.
					float currentTimeWidth=paint.measureText("99:99");

					float x = viewWidth-(currentTimeWidth)-4;

					canvas.drawText(currentTime,
							x,
							viewHeight - (bottomBar.getHeight()/2),
							paint);

					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(textSize);

					float eta_lable_width = paint.measureText("ETA:");

					// "ETA:" ends at the clock's left edge, one text line below the clock, and the
					// arrival time starts at that same edge.
					canvas.drawText("ETA:", x - eta_lable_width, viewHeight - (bottomBar.getHeight() / 2) + currentTimeHeight + 2, paint);

					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(textSize);

					Rect arrivalTimeRect = new Rect();
					paint.getTextBounds(navigationData.getArrivalTime(), 0, navigationData.getArrivalTime().length(), arrivalTimeRect);

					canvas.drawText(navigationData.getArrivalTime(), x , viewHeight-(bottomBar.getHeight()/2)+currentTimeHeight+2, paint);
				}
			}
		}
		catch (Exception e)
		{

		}

	}


	/**
	 * Index 0 is the traffic strip's top y, index 1 is its bottom y (the top of the bottom bar),
	 * and index 2 is its right x; the left edge is 0. These match drawTraffic's clip rectangle.
	 */
	public int[] getTrafficBounds()
	{
		trafficBounds[0]=viewHeight - trafficTileTop.getHeight()
				- bottomBar.getHeight() - trafficTileOn.getHeight();
		trafficBounds[1]=viewHeight - bottomBar.getHeight();
		trafficBounds[2]=viewWidth - endIcon.getWidth();
		return trafficBounds;
	}
}
