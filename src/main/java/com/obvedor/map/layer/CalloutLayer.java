package com.obvedor.map.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.obvedor.map.AGMapView;
import com.obvedor.map.GeoPoint;
import com.obvedor.map.Point2;
import com.obvedor.map.bitmaps.DecimalFormatter;
import com.obvedor.map.marker.MarkerItem;
import com.obvedor.map.marker.MarkerOverlay;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A layer to display marker overlays on top of the TileLayer.
 */
public final class CalloutLayer extends Layer
{
	/**
	 * The AGMapView's marker bubble colour.
	 */
	private final int		bubbleColor		= 0xfff5f5f5;

	/**
	 * The AGMapView's marker bubble border colour.
	 */
	private final int		borderColor		= 0xff050505;

	/**
	 * The AGMapView's marker bubble border width.
	 */
	private final float		borderWidth		= 2.0f;

	/** The AGMapView's marker bubble text colour. */
	private int				textColor		= 0xff0f1010;

	/** The AGMapView's marker bubble text size. */
	private int				textSize		= 13;

	/**
	 * Constructor.
	 * 
	 * @param mapView the AGMapView to use
	 */
	public CalloutLayer(AGMapView mapView)
	{
		this.mapView = mapView;
	}

	/**
	 * Hide the marker's bubble.
	 */
	public final void hide()
	{
		bubbleVisible = false;
	}

	/**
	 * Our draw method. This will be called by the system automatically when it is time to draw.
	 * This should not be called by the application itself.
	 * 
	 * @param c The Canvas to be drawn onto.
	 * @see Layer#draw(android.graphics.Canvas)
	 */
	@Override
	public final void draw(Canvas c)
	{
		Paint paint;
		paint = new Paint();
		paint.setAntiAlias(true);
		// The text size is set once here. drawBubble reuses this paint and changes its typeface,
		// style and colour.
		paint.setTextSize(textSize);

		for (Enumeration e = overlays.elements(); e.hasMoreElements();)
		{
			MarkerOverlay overlay = (MarkerOverlay) e.nextElement();

			for (int count = 0; count < overlay.getItems().size(); count++)
			{
				// An item is only drawn when the zoom level lies between selectedIndex and
				// padding, both inclusive.
				if (overlay.getSelectedIndex() > mapView.getPrimaryLayer().getZoomLevel() || overlay.getPadding() < mapView.getPrimaryLayer().getZoomLevel())
				{
					continue;
				}
				MarkerItem item = (MarkerItem) overlay.getItems().elementAt(count);

				Point2 point = mapView.getPrimaryLayer().toScreenPointWithOffset(item.getLocation(), overlay.getAnchorX(), overlay.getAnchorY());

				// The point already includes the anchor shift, so the icon's top-left corner is
				// placed there.
				c.drawBitmap(overlay.getIcon(), (float) point.getX(), (float) point.getY(), null);
			}
			// This sits inside the overlay loop, so the bubble may be drawn once for each overlay.
			if (bubbleVisible && selectedOverlay != null && selectedItem != null && !selectedOverlay.getItems().isEmpty())
			{
				// Finally draw the bubble if flag set and a selectedItem is
				// available
				drawBubble(c, paint);
			}
		}
	}

	/**
	 * Draw the callout that displays the marker information.
	 * 
	 * @param c the Canvas to be drawn on
	 * @param paint the Paint to use
	 */
	private void drawBubble(Canvas c, Paint paint)
	{
		// The bubble tip sits at the selected point plus the overlay's callout offsets.
		Point2 p0 = mapView.getPrimaryLayer().toScreenPoint(selectedPoint);
		int x0 = p0.getX() + selectedOverlay.getOffsetX();
		int y0 = p0.getY() + selectedOverlay.getOffsetY();
		PointF p = new PointF(x0, y0);

		if (selectedItem.getTitle() != null)
		{
			// Is there a title to display?
			w = (mapView.getWidth() / 5) * 3;
		}
		else
		{
			// The bubble is 3/5 of the view width with a title and 3/10 without. For a 480 px view
			// that gives 288 or 144 px.
			w = (mapView.getWidth() / 10) * 3;
		}

		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Text wraps at w - 8, which leaves about 4 px on each side. The title is measured in
		// bold, the body in the default face.
		titleLines = DecimalFormatter.wrapText(selectedItem.getTitle(), (int) w - 8, paint);
		paint.setTypeface(Typeface.DEFAULT);
		bodyLines = DecimalFormatter.wrapText(selectedItem.getSnippet(), (int) w - 8, paint);

		// The height is (title lines + body lines) times the font spacing, plus 15 px of padding.
		h = ((titleLines.size() * paint.getFontSpacing()) + (bodyLines.size() * paint.getFontSpacing())) + 15;

		int size = textSize / 2;

		bubbleX = p.x - w / 2;
		// With textSize 13, size is 6. The pointer triangle is then 12 px tall, and the bubble
		// body sits directly above it.
		bubbleY = (p.y - (h + size * 2));

		// Draw the bubble outline and callout pointer
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		Path callout = new Path();
		callout.moveTo(0, 0);
		callout.lineTo(-size, -size * 2);
		callout.lineTo(size, -size * 2);
		callout.close();
		callout.offset(p.x, p.y);
		c.drawPath(callout, paint);
		c.drawRoundRect(new RectF(bubbleX, bubbleY, bubbleX + w, bubbleY + h), 5, 5, paint);

		// Draw the bubble background
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bubbleColor);
		c.drawPath(callout, paint);
		c.drawRoundRect(new RectF(bubbleX, bubbleY, bubbleX + w, bubbleY + h), 5, 5, paint);

		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);

		if (selectedItem.getTitle() == null)
		{
			// Center text
			paint.setTextAlign(Paint.Align.CENTER);
		}

		float x2 = bubbleX + 5;

		// The first baseline is one font spacing below the bubble top.
		float y2 = bubbleY + (paint.getFontSpacing() * 1);

		if (selectedItem.getTitle() != null)
		{
			paint.setTypeface(Typeface.DEFAULT_BOLD);

			for (int i = 0; i < titleLines.size(); i++)
			{
				String text = (String) titleLines.elementAt(i);
				c.drawText(text, x2, y2 + (paint.getFontSpacing() * i), paint);
			}
		}

		// The divider sits 5 px below the last title baseline, and the body starts one font
		// spacing below it.
		float f = y2 + (paint.getFontSpacing() * (titleLines.size() - 1) + 5);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		paint.setStrokeWidth(0);
		paint.setTypeface(Typeface.DEFAULT);

		if (selectedItem.getTitle() != null)
		{
			// Draw a line
			c.drawLine(bubbleX, f, bubbleX + w, f, paint);
		}

		float y3 = f + paint.getFontSpacing();

		for (int i = 0; i < bodyLines.size(); i++)
		{
			if (selectedItem.getTitle() == null)
			{
				// Without a title the body is centred on the tip's x, matching the CENTER
				// alignment set above.
				x2 = p.x;
			}
			String text = (String) bodyLines.elementAt(i);
			c.drawText(text, x2, y3 + (paint.getFontSpacing() * i), paint);
		}
	}

	/**
	 * Add a MarkerOverlay to the callout layer.
	 * 
	 * @param name String name of overlay
	 * @param overlay the MarkerOverlay to be added
	 */
	public final void put(String name, MarkerOverlay overlay)
	{
		this.overlays.put(name, overlay);
	}

	/* (non-Javadoc)
	 * @see com.obvedor.map.layer.Layer#onTouch(android.view.MotionEvent) */
	@Override
	public final boolean onTouch(MotionEvent event)
	{
		boolean result = false;

		Enumeration e = this.overlays.elements();

		while (e.hasMoreElements())
		{
			MarkerOverlay overlay = (MarkerOverlay) e.nextElement();

			// Overlays are visited in Hashtable order, which is not defined. The first hit wins
			// when markers overlap.
			for (int count = 0; count < overlay.getItems().size(); count++)
			{
				if (overlay.getSelectedIndex() > mapView.getPrimaryLayer().getZoomLevel() || overlay.getPadding() < mapView.getPrimaryLayer().getZoomLevel())
				{
					continue;
				}
				MarkerItem item = (MarkerItem) overlay.getItems().elementAt(count);

				Point2 point = mapView.getPrimaryLayer().toScreenPointWithOffset(item.getLocation(), overlay.getAnchorX(), overlay.getAnchorY());

				PointF c = new PointF(event.getX(), event.getY());
				PointF d = new PointF(point.getX(), point.getY());

				// the size of the marker icon
				float w = overlay.getIcon().getWidth();
				float h = overlay.getIcon().getHeight();

				// The comparisons are strict, so a touch exactly on the icon's edge does not count
				// as a hit.
				boolean inXRange = c.x > d.x && c.x < d.x + w;
				boolean inYRange = c.y > d.y && c.y < d.y + h;
				boolean isTouch = inXRange && inYRange;

				if (isTouch)
				{
					// Show the callout bubble
					bubbleVisible = true;
					selectedItem = item;
					selectedPoint = selectedItem.getLocation();
					selectedOverlay = overlay;
					// Selecting an item redraws the map and consumes the event.
					mapView.postInvalidate();
					return true;
				}
			}

		}
		// A miss hides the bubble but keeps selectedItem and selectedOverlay. No redraw is
		// requested here.
		bubbleVisible = false;
		selectedPoint = null;
		return result;
	}

	/**
	 * Bubble height.
	 */
	private float				h;
	/**
	 * Left edge of the bubble.
	 */
	private float				bubbleX;
	/**
	 * Top edge of the bubble.
	 */
	private float				bubbleY;
	/**
	 * The selected marker item.
	 */
	private MarkerItem			selectedItem	= null;
	/**
	 * The selected overlay with selected marker item.
	 */
	private MarkerOverlay		selectedOverlay	= null;
	/**
	 * The selected geo point.
	 */
	private GeoPoint			selectedPoint;
	/**
	 * Overlays in this layer.
	 */
	private Hashtable			overlays		= new Hashtable();
	/**
	 * Whether the callout bubble is shown.
	 */
	private boolean				bubbleVisible		= false;
	/**
	 * Vector containing bubble title text.
	 */
	private Vector				titleLines;
	/**
	 * Vector containing bubble detail text.
	 */
	private Vector				bodyLines;
	/**
	 * Bubble width.
	 */
	private float				w;
}
