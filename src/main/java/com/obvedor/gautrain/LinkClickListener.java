/*
 * Opens an advert's redirect link in a viewer app when its image is tapped.
 */
package com.obvedor.gautrain;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LinkClickListener implements android.view.View.OnClickListener {

	LinkClickListener(BindLinkRunnable owner, Advert advert) {
		this.owner = owner;
		item = advert;
	}

	/**
	 * Does nothing for a null or empty link, or while the advert view has no image matrix. Each
	 * &amp; in the link is turned into & before use, so a?x=1&amp;y=2 becomes a?x=1&y=2.
	 */
	public final void onClick(View view) {
		String url = item.getRedirectValue();
		if (url != null && !url.equalsIgnoreCase("")
				&& owner.activity.advertView.getImageMatrix() != null) {

			url = url.replaceAll("&amp;", "&");

			Intent i = new Intent(Intent.ACTION_VIEW
, Uri.parse(url));
			owner.activity.startActivity(i);

		}
	}

	private final Advert item;
	final BindLinkRunnable owner;
}
