package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Starts the update download from the stored URL, for the stored data version, when the button
 * is pressed.
 */
final class DialogActionListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;
    private final String message;
    private final int errorCode;

    DialogActionListener(GautrainActivity gautrainactivity, String s, int i)
    {
        activity = gautrainactivity;
        message = s;
        errorCode = i;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.startUpdate(message, errorCode);
    }
}
