/*
 * Shows a full-screen map by setting an AGMapLayout, built in onCreate and kept in the public
 * mapLayout field, as the content view.
 */
package com.obvedor.map;

import android.app.Activity;
import android.os.Bundle;

public class AGMapActivity extends Activity
{

    public AGMapActivity()
    {
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        mapLayout = new AGMapLayout(this);
        setContentView(mapLayout);
    }

    public AGMapLayout mapLayout;
}
