/*
 * Mutable, serializable pair of latitude and longitude. clone returns a new GeoPoint with the same
 * two values, and toString joins them with a comma, so 51.5 and -0.12 give "51.5,-0.12".
 */
package com.obvedor.map;

import java.io.Serializable;

public final class GeoPoint implements Serializable
{

	private double latitude;

	private double longitude;

	public GeoPoint(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final double getLatitude()
	{
		return latitude;
	}

	public final void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public final double getLongitude()
	{
		return longitude;
	}

	public final void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public final Object clone()
	{
		return new GeoPoint(latitude, longitude);
	}

	public final String toString()
	{
		return latitude + "," + longitude;
	}

}
