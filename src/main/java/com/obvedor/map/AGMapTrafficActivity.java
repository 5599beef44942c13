/*
 * Shows a map with traffic by setting an AGMapTrafficLayout as the content view, and stops that
 * layout's updates when the screen finishes.
 */
package com.obvedor.map;

import android.app.Activity;
import android.os.Bundle;

public class AGMapTrafficActivity extends Activity
{

    public AGMapTrafficActivity()
    {
    }

    @Override
    public void finish()
    {
        // Stops the layout's updates before finishing. This relies on onCreate having already set
        // trafficLayout.
        trafficLayout.stopUpdates();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        trafficLayout = new AGMapTrafficLayout(this);
        setContentView(trafficLayout);
    }

    public AGMapTrafficLayout trafficLayout;
}
