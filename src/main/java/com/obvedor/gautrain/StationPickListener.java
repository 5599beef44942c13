package com.obvedor.gautrain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvedor.selection.SessionState;

// Item-click listener for the station picker. Records the picked station
// into the session state (primary or secondary, depending on the mode
// passed in by the caller) and finishes the activity with the index.
final class StationPickListener implements AdapterView.OnItemClickListener {

    /**
     * 1 records into the primary value, 2 into the secondary; any other mode records nothing but
     * still returns the result.
     */
    private final int mode;

    final SelectStationActivity activity;

    StationPickListener(SelectStationActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Save selection to session state
        if (mode == 1) {
            SessionState.getInstance().setPrimaryValue(position);
        } else if (mode == 2) {
            SessionState.getInstance().setSecondaryValue(position);
        }
        
        // Return result and close
        Intent intent = new Intent();
        // The list position is the station index; callers read it back under "selectedIndex".
        intent.putExtra("selectedIndex", position);
        activity.setResult(Activity.RESULT_OK, intent);
        // Finishing here returns RESULT_OK to the caller.
        activity.finish();
    }
}
