/*
 * Hosts the app's four sections as tabs of a TabActivity, each tab running its own activity from
 * an Intent. The tabs are added in a fixed order (timetable, bus tracker, fare calculator, alert),
 * and Timetable is opened first. One Toast is created here and passed, together with the TabHost,
 * to a TabToastListener that reacts to tab changes. Configuration changes are passed to a
 * ConfigChangeTask run on the UI thread.
 */
package com.obvedor.gautrain;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.Toast;

public class GautrainMainActivity extends TabActivity {
	private Context context;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		this.runOnUiThread(new ConfigChangeTask(this,newConfig));
			
	}  
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);

	    
	    // Kept as the Context for the Toast built below.
	    context = this;
	    Resources res = getResources(); // Resource object to get Drawables
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab

	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, TimetableOptionsActivity.class);
	    // Each spec gives a tag, a label with an icon, and the Intent of the activity shown in the
	    // tab; the order of addTab sets the indices used by setCurrentTab.
	    spec = tabHost.newTabSpec("timetable").setIndicator("Timetable",
	                      res.getDrawable(R.drawable.ic_tab_timetable))
	                  .setContent(intent);
	    tabHost.addTab(spec);

	    // Do the same for the other tabs
	    intent = new Intent().setClass(this, StationsActivity.class);
	    spec = tabHost.newTabSpec("stations").setIndicator("Bus Tracker",
	                      res.getDrawable(R.drawable.ic_tab_stations))
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    
	    //FARE CALCULATOR
	    intent = new Intent().setClass(this, FareCalculatorActivity.class);
	    spec = tabHost.newTabSpec("fare_calculator").setIndicator("Fare Calculator",
	                      res.getDrawable(R.drawable.ic_tab_farecalc))
	                  .setContent(intent);
	    tabHost.addTab(spec);	    
	    //FARE CALCULATOR

	    
	    //ALERTS
	    intent = new Intent().setClass(this, AlertActivity.class);
	    spec = tabHost.newTabSpec("Alert").setIndicator("Alert",
                res.getDrawable(R.drawable.ic_tab_alert))
            .setContent(intent);
	    
	    tabHost.addTab(spec);
	    
		spec.getTag();
	    
	    //ALERTS
	    tabHost.setCurrentTab(0);
	    
	    // Built once and reused by the tab-change listener instead of a new Toast on each change.
	    Toast toastTabManual = Toast.makeText(context, "Tap a station, bus stop or bus for more information", Toast.LENGTH_SHORT);
	    
	    tabHost.setOnTabChangedListener(new TabToastListener(this,tabHost,toastTabManual));

	}

}
