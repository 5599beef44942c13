/*
 * Computes a fare matrix from the chosen stations, fare type and bus and parking checkboxes, then
 * passes the result to FareResultUpdater on the UI thread. It is meant to run off the UI thread,
 * and it reads the activity's widgets directly.
 */
package com.obvedor.gautrain;

final class FareCalculationTask
    implements Runnable
{
    final FareCalculatorActivity activity;
    private final Station fromStation;
    private final Station toStation;
    private final FareType fareType;

    FareCalculationTask(FareCalculatorActivity activity, Station fromStation, Station toStation, FareType fareType)
    {
        this.activity = activity;
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.fareType = fareType;
    }

    @Override
    public final void run()
    {
        // When the fare type spinner is on any entry other than its first, all four bus and
        // parking flags are passed as false, whatever the checkboxes show.
        double fareMatrix[][] = FareTable.buildFareMatrix(fromStation.getFareCalculatorId(), activity.fareTypeSpinner.getSelectedItemPosition() != 0 ? false : activity.fromBusCheck.isChecked(), activity.fareTypeSpinner.getSelectedItemPosition() != 0 ? false : activity.fromParkingCheck.isChecked(), toStation.getFareCalculatorId(), activity.fareTypeSpinner.getSelectedItemPosition() != 0 ? false : activity.toBusCheck.isChecked(), activity.fareTypeSpinner.getSelectedItemPosition() != 0 ? false : activity.toParkingCheck.isChecked(), fareType.getFareId());
        activity.runOnUiThread(new FareResultUpdater(this, fromStation, toStation, fareMatrix, fareType));
    }
}
