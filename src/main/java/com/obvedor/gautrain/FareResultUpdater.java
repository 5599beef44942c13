/*
 * Runs on the UI thread once a fare matrix is ready. It either warns that the two stations are the
 * same or opens EstimatedCostActivity with the peak rate, off-peak rate and fare id as intent
 * extras.
 */
package com.obvedor.gautrain;

import android.app.AlertDialog;
import android.content.Intent;

final class FareResultUpdater
    implements Runnable
{
    final FareCalculationTask parentTask;
    private final Station fromStation;
    private final Station toStation;
    private final double fareMatrix[][];
    private final FareType fareType;

    FareResultUpdater(FareCalculationTask parentTask, Station fromStation, Station toStation, double fareMatrix[][], FareType fareType)
    {
        this.parentTask = parentTask;
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.fareMatrix = fareMatrix;
        this.fareType = fareType;

    }

    @Override
    public final void run()
    {
        // This check runs only after the matrix has already been computed. For equal station ids,
        // the matrix is thrown away and no screen opens.
        if(fromStation.getId() == toStation.getId())
        {
            (new AlertDialog.Builder(parentTask.activity)).setMessage("From and To stations should not be same.").setTitle("Warning!").setPositiveButton("Ok", null).create().show();
            return;
        } else
        {
            Intent intent = new Intent(parentTask.activity.context, EstimatedCostActivity.class);
            // Only the first row of the matrix is used: column 0 is the peak rate and column 1 is
            // the off-peak rate.
            intent.putExtra("RATE_PEAK", fareMatrix[0][0]);
            intent.putExtra("RATE_OFFPEAK", fareMatrix[0][1]);
            intent.putExtra("FARE_ID", fareType.getFareId());
            parentTask.activity.startActivity(intent);
            return;
        }
    }
}
