package com.obvedor.gautrain;

/**
 * An advert of the ad service: its image URL and the link that a tap on it opens.
 */
final class Advert {
	private final String imageData;
	private final String redirectValue;

	Advert(String imageData, String redirectValue) {
		this.imageData = imageData;
		this.redirectValue = redirectValue;
	}

	/** Reads the ad service's answer: <imgUrl>...</imgUrl> and, if present, <clickUrl>...</clickUrl>. */
	static Advert fromXml(String xml) {
		// The offsets below skip the opening tags: "<imgUrl>" is 8 characters and "<clickUrl>" is
		// 10.
		int image = xml.indexOf("<imgUrl>");
		int click = xml.indexOf("<clickUrl>");
		// Without an image there is no advert. The caller then keeps whatever it already shows.
		if (image < 0)
			return null;
		return new Advert(xml.substring(image + 8, xml.indexOf("</imgUrl>")).trim(),
				click < 0 ? null : xml.substring(click + 10, xml.indexOf("</clickUrl>")).trim());
	}

	String getImageData() {
		return imageData;
	}

	String getRedirectValue() {
		return redirectValue;
	}
}
