/*
 * Starts downloading an advert image for the timetable options screen.
 */
package com.obvedor.gautrain;

import java.net.MalformedURLException;
import java.net.URL;

import com.obvedor.utils.HttpImageLoader;

final class LoadAdvertRunnable implements Runnable {

	LoadAdvertRunnable(TimetableOptionsActivity activity, Advert item) {
		this.activity = activity;
		this.item = item;
	}

	/**
	 * Parsing the text as a URL rejects malformed text, in which case no loader starts and the
	 * activity keeps its previous loader. Otherwise a new loader is stored on the activity before
	 * it starts.
	 */
	public final void run() {
		try {
			URL url = new URL(item.getImageData());
			activity.advertLoader = new HttpImageLoader(activity, url
					.toString());
			activity.advertLoader.start();
		} catch (MalformedURLException ex) {
		}
	}

	final TimetableOptionsActivity activity;
	private final Advert item;
}
