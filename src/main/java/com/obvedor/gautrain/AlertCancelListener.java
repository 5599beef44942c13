package com.obvedor.gautrain;

import android.content.DialogInterface;

import com.obvedor.utils.HttpFetchTask;

// Cancel listener for the AlertActivity dialog that releases the
// fetch task.
final class AlertCancelListener implements DialogInterface.OnCancelListener {

    final AlertActivity activity;

    private final HttpFetchTask task;

    AlertCancelListener(AlertActivity activity, HttpFetchTask task) {
        this.activity = activity;
        this.task     = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling the dialog releases the fetch task.
        task.release();
    }
}
