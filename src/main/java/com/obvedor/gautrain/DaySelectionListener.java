package com.obvedor.gautrain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// Item-click listener for the day picker: finishes the activity with the picked day's index.
final class DaySelectionListener implements AdapterView.OnItemClickListener {

    final SelectDayActivity activity;

    DaySelectionListener(SelectDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The row position is the day's index in Day.loadDays, which the caller reads back under
        // "selectedIndex".
        intent.putExtra("selectedIndex", position);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
