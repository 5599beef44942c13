package com.obvedor.navigator.navigation.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation Records for Roads and POIs
 */
public final class NavigationRecords
{
	private int typeCode;
	private List roads = new ArrayList();
	private List pois = new ArrayList();


	public NavigationRecords()
	{
	}


	/**
	 * Reset the type code.
	 */
	public final void resetTypeCode()
	{
		// getRoads and getPois in RouteData look up their records under the same key 4005, so the
		// two values must stay in step.
		this.typeCode = 4005;
	}


	/**
	 * Set parsed roads data.
	 *
	 * @param _roads
	 */
	public final void setRoads(List _roads)
	{
		// The list is stored by reference, so later changes by the caller show through getRoads.
		this.roads = _roads;

	}


	/**
	 * Get the parsed roads data.
	 *
	 * @return
	 */
	public final List getRoads()
	{
		return this.roads;
	}


	/**
	 * Set parsed poi data.
	 *
	 * @param _pois
	 */
	public final void setPois(List _pois)
	{
		this.pois = _pois;

	}


	/**
	 * Get parsed poi data.
	 *
	 * @return
	 */
	public final List getPois()
	{
		return this.pois;
	}
}
