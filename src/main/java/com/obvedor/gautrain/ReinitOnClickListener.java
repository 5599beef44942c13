package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Goes on without the update check when the dialog button is pressed.
 */
final class ReinitOnClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    ReinitOnClickListener(GautrainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.setUpdateDone();
    }
}
