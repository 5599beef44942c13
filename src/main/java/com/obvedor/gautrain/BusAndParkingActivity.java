package com.obvedor.gautrain;

import android.app.Activity;
import android.os.Bundle;

/** What bus and parking add to a fare. */
public class BusAndParkingActivity extends Activity {

	/**
	 * Shows its layout only; nothing is loaded or worked out.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_and_parking);
	}
}
