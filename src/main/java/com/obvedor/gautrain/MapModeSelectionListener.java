package com.obvedor.gautrain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// Item-click listener for the map mode picker: finishes the activity with the picked mode's index
// (0 normal, 1 satellite, 2 hybrid).
final class MapModeSelectionListener implements AdapterView.OnItemClickListener {

    final SelectMapModeActivity activity;

    MapModeSelectionListener(SelectMapModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position is used as an index into MapMode.values(), so the list must follow the
        // enum's order.
        intent.putExtra("selectedIndex", position);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
