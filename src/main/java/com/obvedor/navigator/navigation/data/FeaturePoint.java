package com.obvedor.navigator.navigation.data;

/**
 * Feature Point data, used for calculating Total Travel Time to destination.
 */
public final class FeaturePoint {
    private int id;
    private int index;
    private double travelTime;

    public FeaturePoint()
    {
    }


    /**
     * Constructor initializes all member variables.
     */
    public FeaturePoint(int id, int index, double travelTime)
    {
        this.id = id;
        this.index = index;
        this.travelTime = travelTime;
    }


    /**
     * Gets the value of id.
     *
     * @return  The value of id.
     */
    public final int getId()
    {
    	return this.id ;
    }


    /**
     * Sets the value of index.
     */
    public final void setIndex(int index)
    {
        this.index = index;
    }


    /**
     * Gets the value of index.
     *
     * @return  The value of index.
     */
    public final int getIndex()
    {
        return this.index;
    }


    /**
     * Gets the travel time for this route feature.
     *
     * @return  The value of travelTime.
     */
    public final double getTravelTime()
    {
        return this.travelTime;
    }


    /*
     * To String method for this class.
     */
    @Override
    public final String toString()
    {
        // No space separates the id value from "Index:", so an id of 7 and index 3 print as
        // "ID:7Index:3".
        return "Feature Point: ID:" + this.id + "Index:" + this.index
                                                     + " Travel Time: " + this.travelTime;
    }
}
