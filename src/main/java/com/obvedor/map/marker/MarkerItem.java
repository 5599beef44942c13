package com.obvedor.map.marker;

import com.obvedor.map.GeoPoint;

/**
 * A marker item for use with the marker layer.
 */
public final class MarkerItem
{
	/**
	 * The MarkerItem title.
	 * 
	 * @return the title string for this item.
	 */
	public final String getTitle()
	{
		return title;
	}

	/**
	 * The MarkerItem location.
	 * 
	 * @return the GeoPoint location for this item.
	 */
	public final GeoPoint getLocation()
	{
		return location;
	}

	/**
	 * The MarkerItem snippet.
	 * 
	 * @return the snippet string for this item.
	 */
	public final String getSnippet()
	{
		return snippet;
	}

	/** The MarkerItem title. */
	private String		title;
	/** The MarkerItem snippet. */
	private String		snippet;
	/** The MarkerItem location. */
	private GeoPoint	location;

	/**
	 * Default constructor.
	 */
	public MarkerItem()
	{
		// No-op
	}

	/**
	 * MarkerItem constructor.
	 * 
	 * @param title the title for this item
	 * @param location the location of this item
	 * @param snippet some additional information about this item
	 */
	public MarkerItem(String title, GeoPoint location, String snippet)
	{
		// Values are stored as given. A null title makes CalloutLayer draw the narrower bubble
		// with centred body text and no divider.
		this.title = title;
		this.location = location;
		this.snippet = snippet;
	}
}
