/*
 * Opens the bus and parking screen when the view it is attached to is clicked. The screen is
 * started from the fare calculator activity this listener holds.
 */
package com.obvedor.gautrain;

import android.content.Intent;
import android.view.View;

final class BusParkingClickListener implements View.OnClickListener
{
    final FareCalculatorActivity activity;

    BusParkingClickListener(FareCalculatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)

    {
        activity.startActivity(new Intent(activity, BusAndParkingActivity.class));
    }
}
