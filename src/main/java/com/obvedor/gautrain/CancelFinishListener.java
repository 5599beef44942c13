/*
 * When a dialog is cancelled, for example with the back key, dismisses it and then closes the
 * timetable options screen.
 */
package com.obvedor.gautrain;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {

    CancelFinishListener(TimetableOptionsActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }

    final TimetableOptionsActivity activity;
}
