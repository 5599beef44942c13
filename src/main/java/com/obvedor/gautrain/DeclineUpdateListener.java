package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Goes on with the current data when the update is refused.
 */
final class DeclineUpdateListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    DeclineUpdateListener(GautrainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Refusing counts as a finished update, so the app moves on with the data it has.
        activity.setUpdateDone();
    }
}
