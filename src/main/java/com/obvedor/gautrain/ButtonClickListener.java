/*
 * Forwards every click on the view it is attached to to FareCalculatorActivity.onButtonClicked.
 */
package com.obvedor.gautrain;

import android.view.View;

final class ButtonClickListener implements android.view.View.OnClickListener {

	ButtonClickListener(FareCalculatorActivity activity) {
		this.activity = activity;

	}

	public void onClick(View view) {
		activity.onButtonClicked();
	}

	final FareCalculatorActivity activity;
}
