/*
 * Shows the days from Day.loadDays as a plain list on a transparent background, and hands item
 * clicks to a DaySelectionListener.
 */
package com.obvedor.gautrain;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class SelectDayActivity extends ListActivity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		Intent i = this.getIntent();
		
		int requestCode = i.getIntExtra("request_code", -1);
		
		
        ArrayList<Day> days = Day.loadDays(this);
  
        // ArrayAdapter fills text1 of the built-in row layout with each Day's toString().
        setListAdapter(new ArrayAdapter<Day>(this, android.R.layout.simple_list_item_1 ,
        		android.R.id.text1, days));
        
        ListView lv = getListView();
        // A transparent cache hint together with a transparent background lets the window
        // background show through, also while scrolling.
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setBackgroundColor(Color.TRANSPARENT);
        lv.setOnItemClickListener(new DaySelectionListener(this));
    }
	
}
