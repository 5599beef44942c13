/*
 * Handles Ok on the initialisation-failed dialog: it closes the dialog, stops the splash thread if
 * it exists, and finishes the activity.
 */
package com.obvedor.gautrain;

import android.content.DialogInterface;

final class InitFailedOkListener
    implements android.content.DialogInterface.OnClickListener
{
    final InitFailedAlertTask parentTask;

    InitFailedOkListener(InitFailedAlertTask alertTask)
    {
        parentTask = alertTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The null check covers an activity whose splash thread was never set.
        if(parentTask.activity.splashThread != null)
            parentTask.activity.splashThread.interrupt();
        parentTask.activity.finish();
    }
}
