/*
 * Gives a dialog's negative button a handler whose onClick body is empty, so pressing it runs no
 * code from this app.
 */
package com.obvedor.gautrain;

import android.content.DialogInterface;

// Dialog button listener that takes no action.
final class OptionsNegativeNoOpListener implements DialogInterface.OnClickListener {

    final TimetableOptionsActivity activity;

    OptionsNegativeNoOpListener(TimetableOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
