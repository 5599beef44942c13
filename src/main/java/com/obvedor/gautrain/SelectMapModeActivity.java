/*
 * Offers the three map modes as a fixed list and passes item clicks to a MapModeSelectionListener.
 */
package com.obvedor.gautrain;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class SelectMapModeActivity extends ListActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
       
        // The order here gives positions 0, 1 and 2 to Normal, Satellite and Hybrid, the position
        // passed to the click listener.
        ArrayList<String> modes = new ArrayList<String>();
  
        modes.add("Normal");
        modes.add("Satellite");
        modes.add("Hybrid");
        
        
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, modes));
        
        ListView lv = getListView();
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setOnItemClickListener(new MapModeSelectionListener(this));
    }
}
