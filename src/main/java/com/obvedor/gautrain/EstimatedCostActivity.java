package com.obvedor.gautrain;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the peak and off-peak fare that the calculator worked out; an off-peak fare below 0 is
 * not available.
 */
public class EstimatedCostActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimated_cost);
		// FARE_ID counts from 1 and the list counts from 0, so id 1 is the first fare type. A
		// missing extra also gives 1.
		FareType fareType = (FareType) FareType.getFareTypes().get(getIntent().getIntExtra("FARE_ID", 1) - 1);
		// A missing extra reads as 0 and shows R0.00, not "Not available".
		double offPeak = getIntent().getDoubleExtra("RATE_OFFPEAK", 0);
		((TextView) findViewById(R.id.cost_fare_type)).setText(fareType.toString());
		((TextView) findViewById(R.id.cost_peak)).setText("Peak: R" + String.format("%.2f", getIntent().getDoubleExtra("RATE_PEAK", 0)));
		((TextView) findViewById(R.id.cost_offpeak)).setText("Off-peak: " + (offPeak < 0 ? "Not available" : "R" + String.format("%.2f", offPeak)));
	}
}
