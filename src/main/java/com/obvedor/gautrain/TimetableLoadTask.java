/*
 * Turns the timetable currently held by TimetableCache into a list of TimetableRow objects and a
 * TimetableAdapter. It then posts a TimetableUiUpdater to the UI thread with the instructions, the
 * transfer flag and the adapter. The whole run sits in one try block, so any missing key, or a
 * null cached result, ends it with no UI update.
 */
package com.obvedor.gautrain;

import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Turns the cached timetable JSON into TimetableRow objects, builds the
// adapter and hands it to the UI thread.
final class TimetableLoadTask implements Runnable {

    final TimetableActivity activity;

    TimetableLoadTask(TimetableActivity activity) {
        this.activity = activity;
    }

    // Load the timetable
    @Override
    public final void run() {
        try {
            // Null after a failed TimetableCache load; in that case the next line throws and the
            // run stops without any message.
            activity.timetable = TimetableCache.getInstance().getResult();

            boolean transfer = activity.timetable.getBoolean("transfer");
            final String instructions = activity.timetable.getString("instructions");

            final TextView instructionView = (TextView) activity.findViewById(R.id.timetable_title);
            
            JSONArray entries = activity.timetable.getJSONArray("entries");
                        
            final ArrayList rows = new ArrayList();

            for (int i = 0; i < entries.length(); i ++ ) {
                
                JSONObject entryObject = entries.getJSONObject(i);

                TimetableRow entry = new TimetableRow();
                
                // Car counts are optional; an absent key leaves the row's count at 0, which hides
                // its car icon.
                if (entryObject.has("toCars")) {
                    entry.setTransferCars(entryObject.getInt("toCars"));
                }

                if (entryObject.has("fromCars")) {
                    entry.setCars(entryObject.getInt("fromCars"));
                }
                
                String fromTime = entryObject.getString("fromTime");

                // A missing toTime becomes "", which the adapter shows as a dash placeholder.
                String toTime = entryObject.optString("toTime", "");

                    // If transfer is true, we need to add transfer arrive and depart
                if (transfer) {
                    // On transfer timetables the arrive time is required and throws if absent,
                    // which ends the whole load; a missing depart time becomes "" instead.
                    String transferStart = entryObject.getString("transferArriveTime");                
                    String transferEnd = entryObject.optString("transferDepartTime");
                    
                    entry.setTransferArriveTime(transferStart);
                    entry.setTransferDepartTime(transferEnd);
                    
                }                  
               
                // add time's to entry and add entry to the list of entries

                entry.setFromTime(fromTime);
                entry.setToTime(toTime);
                
                rows.add(entry);

            }
            
            final TimetableAdapter adapter =  new TimetableAdapter(activity, activity, rows);                           
            
            activity.runOnUiThread(new TimetableUiUpdater(this, instructionView, instructions, transfer, adapter));
                                    
        } catch (Exception e) {}
    }
}
