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
    private final String url;
    private final int version;

    DialogActionListener(GautrainActivity activity, String url, int version)
    {
        this.activity = activity;
        this.url = url;
        this.version = version;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.startUpdate(url, version);
    }
}
