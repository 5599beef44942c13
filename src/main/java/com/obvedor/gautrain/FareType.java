/*
 * Holds a fixed list of fare options, each with a numeric id and a display label, which are built
 * once and shared.
 */
package com.obvedor.gautrain;

import java.util.ArrayList;

public final class FareType
{

    private static ArrayList fareTypes = null;
    private int fareId;
    private String label;
    private String subtitle;

    private FareType(int fareId, String label)
    {
        this.fareId = fareId;
        this.label = label;

        subtitle = null;
    }

    /**
     * The list is built on the first call, with ids 1, 2 and 3 in that order. Every later call
     * returns the same list object, so a change a caller makes to it is seen by all callers.
     */
    public static ArrayList getFareTypes()
    {
        if(fareTypes == null)
        {
            fareTypes = new ArrayList();
            fareTypes.add(new FareType(1, "Single Trip, Pay-as-you-go"));
            fareTypes.add(new FareType(2, "10 Trips, 7 day pass"));
            fareTypes.add(new FareType(3, "44 Trips, 35 day pass"));
        }
        return fareTypes;
    }

    public final int getFareId()
    {
        return fareId;
    }

    @Override
    public final String toString()
    {
        // A widget that shows objects through toString will display the label here.
        return label;
    }
}
