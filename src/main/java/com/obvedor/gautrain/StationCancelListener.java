package com.obvedor.gautrain;

import android.content.DialogInterface;

// Cancel listener that stops the activity's locator, if there is one,
// when the dialog is cancelled.
final class StationCancelListener implements DialogInterface.OnCancelListener {

    final StationsActivity activity;
    
    StationCancelListener(StationsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        // The locator may not have been created yet when the dialog is cancelled.
        if (activity.locator != null) {
            activity.locator.stop();
        }
    }
}
