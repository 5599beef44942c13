package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Shows an error dialog with the stored message and code when the button is pressed.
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
        GautrainActivity.showErrorDialog(activity, message, errorCode);
    }
}
