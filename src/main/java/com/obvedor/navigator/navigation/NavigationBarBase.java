/*
 * Abstract LinearLayout base whose static flags record the device size class; NavigationBar checks
 * isLarge, isMedium and isCompact in that order to choose images and text sizes.
 */
package com.obvedor.navigator.navigation;

import android.content.Context;
import android.widget.LinearLayout;

/*! Base class for navigation bars */
abstract public class NavigationBarBase extends LinearLayout
{
    // Default sizes
    static protected int displayHeight;
    static protected int displayWidth;

    // Screen sizes
    static public boolean isCompact = false;
    static public boolean isMedium = false;
    static public boolean isLarge = false;

    public NavigationBarBase(Context context)
    {
        super(context);
    }
}
