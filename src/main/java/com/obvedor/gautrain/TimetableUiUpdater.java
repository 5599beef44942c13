package com.obvedor.gautrain;

import android.view.View;
import android.widget.TextView;

// Posted onto the activity's UI thread once the timetable adapter is
// built. Updates the instruction header, schedules the refresh, shows
// or hides the transfer columns depending on whether the timetable
// involves a transfer, and then sets the list adapter and posts a
// follow-up to select the next train.
final class TimetableUiUpdater implements Runnable {

    final TimetableLoadTask loader;

    private final TextView         titleView;
    private final String           instructions;
    private final boolean          transfer;
    private final TimetableAdapter adapter;

    TimetableUiUpdater(TimetableLoadTask loader, TextView titleView, String instructions,
                       boolean transfer, TimetableAdapter adapter) {
        this.loader       = loader;
        this.titleView    = titleView;
        this.instructions = instructions;
        this.transfer     = transfer;
        this.adapter      = adapter;
    }

    @Override
    public final void run() {
        titleView.setText(instructions);

        // The refresh is scheduled before the adapter is set.
        loader.activity.scheduleRefresh();

        if (transfer) {
            ((TextView) loader.activity.findViewById(R.id.timetable_transfer_arrive)).setText("Arrive");
            ((TextView) loader.activity.findViewById(R.id.timetable_transfer_depart)).setText("Depart");
        } else {
            TextView textView = (TextView) loader.activity.findViewById(R.id.timetable_transfer_arrive);
            textView.setText("");
            // GONE, rather than INVISIBLE, removes the transfer column headers from the layout so
            // the other columns take their space.
            textView.setVisibility(View.GONE);

            textView = (TextView) loader.activity.findViewById(R.id.timetable_transfer_depart);
            textView.setText("");
            textView.setVisibility(View.GONE);
        }

        loader.activity.setListAdapter(adapter);

        // The one-second delay lets the list lay out the new adapter before the next train's row
        // is selected.
        loader.activity.getListView().postDelayed(
                new ListScrollTask(this, adapter), 1000
        );
    }
}
