package com.obvedor.gautrain;

import android.content.DialogInterface;

// Dialog click listener that passes its label and index back to the
// activity.
final class OptionsChoiceClickListener implements DialogInterface.OnClickListener {

    final TimetableOptionsActivity activity;

    private final String label;
    private final int    index;

    OptionsChoiceClickListener(TimetableOptionsActivity activity, String label, int index) {
        this.activity = activity;
        this.label    = label;
        this.index    = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The label and index are fixed when the listener is created, so the which argument is
        // ignored.
        activity.applyChoice(label, index);
    }
}
