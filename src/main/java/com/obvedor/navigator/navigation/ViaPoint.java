package com.obvedor.navigator.navigation;

import com.obvedor.map.GeoPoint;

/// <summary>
/// Represents a way point for navigation
/// </summary>
public final class ViaPoint
{
	/**
	 * The coordinate and feature index are fixed when the point is created.
	 */
	private GeoPoint point;
	private int index;
	
	public ViaPoint(GeoPoint point, int index)
	{
		this.point = point;
		this.index = index;
	}
	
	/// <summary>
	/// Returns the via points coordinate
	/// </summary>
	public final GeoPoint getPoint()
	{
		return this.point;
	}
	
	/// <summary>
	/// Returns the feature index of this via point
	/// </summary>
	public final int getIndex()
	{
		return this.index;
	}
}
