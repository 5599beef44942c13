/*
 * Caches the views of one alert row, so AlertAdapter can refill a recycled row without looking
 * them up again.
 */
package com.obvedor.gautrain;

import android.widget.ImageView;
import android.widget.TextView;

final class AlertViewHolder {

	final AlertAdapter adapter;
	TextView title;
	TextView details;
	ImageView icon;
	
	AlertViewHolder (AlertAdapter adapter){
		this.adapter=adapter;

	}

}
