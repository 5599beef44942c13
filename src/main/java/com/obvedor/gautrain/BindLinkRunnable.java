/*
 * Wraps the binding of an advert's link as a Runnable, so a caller can choose the thread it runs
 * on; run makes a tap on the image open that advert through LinkClickListener.
 */
package com.obvedor.gautrain;

import android.widget.ImageView;

final class BindLinkRunnable implements Runnable {

	BindLinkRunnable(TimetableOptionsActivity activity, ImageView imageView, Advert advert) {
		this.activity = activity;
		this.imageView = imageView;
		item = advert;

	}

	public final void run() {
		imageView.setOnClickListener(new LinkClickListener(this, item));
	}

	final TimetableOptionsActivity activity;
	private final ImageView imageView;
	private final Advert item;
}
