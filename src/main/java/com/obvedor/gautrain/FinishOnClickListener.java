/*
 * Ends the holding activity when a dialog button using this listener is pressed.
 */
package com.obvedor.gautrain;

import android.content.DialogInterface;

final class FinishOnClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    FinishOnClickListener(GautrainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
