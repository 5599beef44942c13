/*
 * Runs on the UI thread after a timetable request. If the shared TimetableCache holds a result, it
 * refreshes the screen; otherwise it stops the banner refresh and shows a warning dialog.
 */
package com.obvedor.gautrain;

final class CheckResultRunnable implements Runnable {

    CheckResultRunnable(ShowTimetableRunnable task)
    {
        this.task = task;
    }

    public final void run()
    {
        if(TimetableCache.getInstance().getResult() != null)

            task.activity.refreshUi();
        else
        {
            task.activity.cancelBannerRefresh();
            task.activity.showMessageDialog(task.activity.getParent(), "Warning", "Temporary server error. Please try again");
        }
    }

    final ShowTimetableRunnable task;
}
