package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Goes on without the update check when the dialog button is pressed.
 */
final class NoConnectionOkListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    NoConnectionOkListener(GautrainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Counts as a finished update, so with no connection the app carries on with its current
        // data.
        activity.setUpdateDone();
    }
}
