package com.obvedor.gautrain;

import android.graphics.Color;

// Posted a second after the new adapter is set; refreshes the list and
// selects the next train's row.
final class ListScrollTask implements Runnable {

    final TimetableUiUpdater uiUpdater;

    private final TimetableAdapter adapter;

    ListScrollTask(TimetableUiUpdater uiUpdater, TimetableAdapter adapter) {
        this.uiUpdater = uiUpdater;
        this.adapter   = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();

        // Selects the row at nextTrainIndex, which is read at run time rather than when the task
        // was posted.
        uiUpdater.loader.activity.getListView().setSelection(uiUpdater.loader.activity.nextTrainIndex);

        // A transparent cache colour hint keeps list scrolling from drawing a solid background
        // behind the rows.
        uiUpdater.loader.activity.getListView().setCacheColorHint(Color.TRANSPARENT);
    }
}
