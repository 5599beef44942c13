package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Closes the activity when the dialog button is pressed.
 */
final class FinishOnClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    FinishOnClickListener(GautrainActivity gautrainactivity)
    {
        activity = gautrainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
