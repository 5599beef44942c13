package com.obvedor.gautrain;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the selected spinner position to the fare screen.
 */
final class SpinnerSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

	SpinnerSelectionListener(FareCalculatorActivity acty) {
		activity = acty;
	}

	public void onItemSelected(AdapterView adapterview, View view, int i,
                               long l) {
		activity.onSpinnerSelected(i);
	}

	/**
	 * Clearing the selection leaves the current state unchanged.
	 */
	public void onNothingSelected(AdapterView adapterview) {
	}

	final FareCalculatorActivity activity;
}
