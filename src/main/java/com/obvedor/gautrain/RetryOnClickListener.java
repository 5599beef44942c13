package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Restarts initialisation when the retry button is pressed.
 */
final class RetryOnClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    RetryOnClickListener(GautrainActivity gautrainactivity)
    {
        activity = gautrainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        GautrainActivity.reinitialize(activity);
    }
}
