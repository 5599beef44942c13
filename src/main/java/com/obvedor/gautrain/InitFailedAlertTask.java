/*
 * Shows the initialisation-failed warning. It is meant to be posted to the UI thread. The dialog
 * cannot be cancelled, so only its Ok button, handled by InitFailedOkListener, closes it.
 */
package com.obvedor.gautrain;

import android.app.AlertDialog;

final class InitFailedAlertTask
    implements Runnable
{
    final GautrainActivity activity;

    InitFailedAlertTask(GautrainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        (new AlertDialog.Builder(activity)).setTitle("Warning!").setMessage("Initilization failed. Please try again later").setCancelable(false).setPositiveButton("Ok", new InitFailedOkListener(this)).show();
    }
}
