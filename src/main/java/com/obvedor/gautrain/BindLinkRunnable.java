package com.obvedor.gautrain;

import android.widget.ImageView;

/**
 * Attaches the advert's link handler to an image view.
 */
final class BindLinkRunnable implements Runnable {

	BindLinkRunnable(TimetableOptionsActivity acty, ImageView img, Advert Advert) {
		activity = acty;
		imageView = img;
		item = Advert;
	}

	public final void run() {
		imageView.setOnClickListener(new LinkClickListener(this, item));
	}

	final TimetableOptionsActivity activity;
	private final ImageView imageView;
	private final Advert item;
}
