/*
 * Builds one list row per TimetableRow, reusing a recycled view when one is given. Each row shows
 * the departure time, the optional transfer arrive and depart times, and the final arrival time.
 * It also shows two car icons, each of which appears only when its car count is 8. The row whose
 * position equals the activity's nextTrainIndex gets a yellow background with black text; every
 * other row is transparent with white text.
 */
package com.obvedor.gautrain;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

// Binds a list of timetable rows to the row layout. The transfer
// columns are hidden for rows without transfer times, and the row of
// the activity's next train is highlighted.
final class TimetableAdapter extends ArrayAdapter {

    final TimetableActivity activity;
    
    /**
     * The same list handed to the superclass; getView reads rows from it by position.
     */
    private List rows;

    public TimetableAdapter(TimetableActivity activity, Context context, List rows) {        
        super(context, R.layout.timetable_row, rows);

        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A null convertView means no recycled row is available, so the layout is inflated fresh.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.timetable_row, null);
        }

        TimetableRow row = (TimetableRow) rows.get(position);
        TextView departText = (TextView) view.findViewById(R.id.timetable_row_left);
        TextView arriveText = (TextView) view.findViewById(R.id.timetable_row_transfer_arrive);
        TextView transferText = (TextView) view.findViewById(R.id.timetable_row_transfer_depart);
        TextView finalText = (TextView) view.findViewById(R.id.timetable_row_right);

        ImageView carImage = (ImageView) view.findViewById(R.id.timetable_car); 
        ImageView carImageTransfer = (ImageView) view.findViewById(R.id.timetable_car_transfer); 
        
        if (row != null) {

            if (departText != null) {
                departText.setText(row.getFromTime());
            }

            // Only a count of exactly 8 shows the icon. A row with 4 cars, or one with no fromCars
            // value (left at 0), hides the icon with INVISIBLE so the column keeps its width.
            if(row.getCars() == 8){
                carImage.setVisibility(View.VISIBLE);
            }else{
                carImage.setVisibility(View.INVISIBLE);
            }

            if (arriveText != null) {
                String arriveTime = row.getTransferArriveTime();

                // A null arrive time marks a row without a transfer; the arrive column is then
                // collapsed with GONE and its car icon is hidden.
                if (arriveTime != null) {
                    arriveText.setText(arriveTime);

                    if(row.getTransferCars() == 8){
                        carImageTransfer.setVisibility(View.VISIBLE);
                    }else{
                        carImageTransfer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    arriveText.setText("");
                    arriveText.setVisibility(View.GONE);
                    carImageTransfer.setVisibility(View.INVISIBLE);
                }

            }

            if (transferText != null) {
                String departTime = row.getTransferDepartTime();

                if (departTime != null) {
                    // An empty depart time is shown as a dash placeholder, while a null one
                    // collapses the column below.
                    transferText.setText(departTime.equalsIgnoreCase("") ? "    --    " : departTime);
                } else {
                    transferText.setText("");
                    transferText.setVisibility(View.GONE);
                }
            }

            if (finalText != null) {
                String finalTime = row.getToTime();
                // An empty final time, which is the value given when an entry has no toTime,
                // likewise shows the dash placeholder.
                finalText.setText(finalTime.equalsIgnoreCase("") ? "    --    " : finalTime);
            }
        }

        // The colours are set on every call because a recycled view still carries the previous
        // row's colours.
        if (position == activity.nextTrainIndex) {            
            view.setBackgroundColor(Color.YELLOW);
            departText.setTextColor(Color.BLACK);
            arriveText.setTextColor(Color.BLACK);
            transferText.setTextColor(Color.BLACK);
            finalText.setTextColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
            departText.setTextColor(Color.WHITE);
            arriveText.setTextColor(Color.WHITE);
            transferText.setTextColor(Color.WHITE);
            finalText.setTextColor(Color.WHITE);
        }

        return view;
    }
}
