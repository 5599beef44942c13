/*
 * Turns a dialog cancel into a call to the CancelHandler given at construction, so cancelling the
 * dialog runs that handler's cancel method.
 */
package com.obvedor.map;

import android.content.DialogInterface;

import com.obvedor.map.event.CancelHandler;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final CancelHandler listener;
    final AGMapCanvas canvas;

    DialogCancelListener(AGMapCanvas canvas, CancelHandler listener) {
        this.canvas = canvas;
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.listener.cancel();
    }
}
