/*
 * Holds one point of interest, with its location, numeric id and category name, set only through
 * the constructor and read back through getters and toString.
 */
package com.obvedor.navigator.navigation.data;

import com.obvedor.map.GeoPoint;

public final class PoiData
{
  private GeoPoint location;
  private int poiId;
  private String categoryName;

  public PoiData()
  {
  }

  public PoiData(GeoPoint poiLocation,int poiId, String categoryName)
  {
    this.location = poiLocation;
    this.poiId=poiId;
    this.categoryName=categoryName;
  }

  public GeoPoint getLocation()
  {
    return this.location;
  }
  
  public String getCategoryName(){
	  return this.categoryName;
  }
  public String toString(){
	// Joins the id, the GeoPoint's own string form and the category name.
	return "POIData-> POI ID:"+poiId+" "+this.location.toString()+" Categoty Name: "+this.categoryName;  
  }
}
