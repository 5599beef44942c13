package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Loads the timetable for the three chosen values, then goes on with the start-up.
 */
final class SaveSelectionListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    SaveSelectionListener(GautrainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The timetable must be loaded before the start-up goes on, so the main screen sees it.
        TimetableCache.getInstance().loadTimetable(activity, activity.startTimetable.getId(), activity.endTimetable.getId(), activity.trainTimetable.getId());
        activity.setUpdateDone();
    }
}
