/*
 * Passes the position picked in a spinner to FareCalculatorActivity.onSpinnerSelected; when
 * nothing is selected, nothing happens.
 */
package com.obvedor.gautrain;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

	SpinnerSelectionListener(FareCalculatorActivity activity) {
		this.activity = activity;

	}

	public void onItemSelected(AdapterView parent, View view, int position,
                               long id) {
		activity.onSpinnerSelected(position);
	}

	public void onNothingSelected(AdapterView parent)
 {
	}

	final FareCalculatorActivity activity;
}
