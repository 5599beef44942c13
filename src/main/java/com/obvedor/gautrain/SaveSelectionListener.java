package com.obvedor.gautrain;

import android.content.DialogInterface;

/**
 * Loads the timetable for the three chosen values, then restarts initialisation.
 */
final class SaveSelectionListener
    implements android.content.DialogInterface.OnClickListener
{
    final GautrainActivity activity;

    SaveSelectionListener(GautrainActivity gautrainactivity)
    {
        activity = gautrainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The timetable must be loaded before reinitialising so the restart sees the new
        // selection.
        TimetableCache.getInstance().loadTimetable(activity, activity.startTimetable.getSelectedValue(), activity.endTimetable.getSelectedValue(), activity.trainTimetable.getSelectedValue());
        GautrainActivity.reinitialize(activity);
    }
}
