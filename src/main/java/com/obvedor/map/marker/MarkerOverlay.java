package com.obvedor.map.marker;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * An overlay of markers on the map that share one icon.
 */
public final class MarkerOverlay
{
	/**
	 * Get the minZoom level.
	 * 
	 * @return the min zoom level required to render this marker.
	 */
	public final int getSelectedIndex()
	{
		// CalloutLayer skips this overlay's items while the map zoom level is below this value.
		return this.selectedIndex;
	}

	/**
	 * Set the minZoom level.
	 * 
	 * @param minZoom an int.
	 */
	public final void setSelectedIndex(int minZoom)
	{
		this.selectedIndex = minZoom;
	}

	/**
	 * Add a marker item.
	 * 
	 * @param item the MarkerItem to add
	 */
	public final void addItem(MarkerItem item)
	{
		// Re-adding an item that is already present moves it to the end. The vector never holds it
		// twice, and it is drawn and hit-tested last.
		if (!items.isEmpty())
		{
			// MarkerItem does not override equals, so this matches the same instance only, not an
			// item with equal fields.
			if (items.contains(item))
			{
				// Already contained so remove it
				items.removeElement(item);
			}
		}
		items.addElement(item);
	}

	/**
	 * Get the maxZoom level.
	 * 
	 * @return the max zoom level up to which this marker will be rendered.
	 */
	public final int getPadding()
	{
		// CalloutLayer skips this overlay's items while the map zoom level is above this value;
		// the default is 20.
		return this.padding;
	}

	/**
	 * Get the x position for the anchor.
	 * 
	 * @return the x position relative to the icon for the marker.
	 */
	public final int getAnchorX()
	{
		return anchorX;
	}

	/**
	 * Get the y position for the anchor.
	 * 
	 * @return the y position relative to the icon for the marker.
	 */
	public final int getAnchorY()
	{
		return anchorY;
	}

	/**
	 * Get the MarkerItems.
	 * 
	 * @return a vector of MarkerItems
	 */
	public final Vector getItems()
	{
		// Returns the live vector, not a copy. Changes made by callers show up directly in
		// CalloutLayer drawing and touch tests.
		return items;
	}

	/**
	 * Get extraItems.
	 * 
	 * @return a vector of extra MarkerItems.
	 */
	public final Vector getExtraItems()
	{
		return extraItems;
	}

	/**
	 * Clear the items.
	 */
	public final void clearItems()
	{
		this.items.removeAllElements();
	}

	/**
	 * Overlay for drawing markers.
	 * 
	 * @param name the name of this overlay for future reference
	 * @param icon the icon to use for drawing markers
	 * @param anchorX the x position relative to the icon
	 * @param anchorY the y position relative to the icon
	 * @param offsetY the y offset of the callout
	 */
	public MarkerOverlay(String name, Bitmap icon, int anchorX, int anchorY, int offsetY)
	{
		this.name = name;
		this.icon = icon;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		// The callout x offset is always 0; only the y offset can be chosen.
		this.offsetX = 0;
		this.offsetY = offsetY;
	}

	/**
	 * Get the icon.
	 * 
	 * @return Bitmap icon for marker.
	 */
	public final Bitmap getIcon()
	{
		return icon;
	}

	/**
	 * Get the x offset.
	 * 
	 * @return the x offset of the callout.
	 */
	public final int getOffsetX()
	{
		return offsetX;
	}

	/**
	 * Get the y offset.
	 * 
	 * @return the y offset of the callout.
	 */
	public final int getOffsetY()
	{
		return offsetY;
	}

	/** The icon. */
	private Bitmap			icon			= null;
	/** The overlay's name. */
	private String			name;
	/** The anchor x. */
	private int				anchorX			= 0;
	/** The anchor y. */
	private int				anchorY			= 0;
	/** The x offset. */
	private int				offsetX			= 0;
	/** The y offset. */
	private int				offsetY			= 0;
	/** The current marker items. */
	private Vector			items			= new Vector(1);
	/** The current extra items. */
	private Vector			extraItems		= new Vector(1);
	/** The min zoom level. */
	private int				selectedIndex	= 0;
	/** The max zoom level. */
	private int				padding			= 20;
}
