package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Goes on without the update check when the dialog button is pressed.
 */
final class ReinitOnClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    ReinitOnClickListener(GautrainActivity gautrainactivity)
    {
        activity = gautrainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.setUpdateDone();
    }
}
