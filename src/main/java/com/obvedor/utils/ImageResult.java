package com.obvedor.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The outcome of an image download: a Bitmap, or a GifDecoder for an animated GIF, or the error
 * that ended it.
 */
public final class ImageResult {
	private Bitmap bitmap;
	private GifDecoder gifDecoder;
	private int delay;
	private int repeatCount;
	private boolean success;
	private Exception exception;
	private String message;
	private HashMap headers;

	/**
	 * Both bitmap and gifDecoder are stored as given; which of them is set is the caller's choice.
	 */
	public ImageResult(Bitmap bitmap, GifDecoder gifDecoder, int delay, int repeatCount, boolean success, HashMap headers) {
		this.bitmap = bitmap;
		this.gifDecoder = gifDecoder;
		this.delay = delay;
		this.repeatCount = repeatCount;
		this.success = success;
		this.headers = headers;
	}

	/**
	 * The error form: bitmap and gifDecoder stay null and success false.
	 */
	public ImageResult(int delay, Exception exception, String message, HashMap headers) {
		this.delay = delay;
		this.exception = exception;
		this.message = message;
		this.headers = headers;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final GifDecoder getGifDecoder() {
		return gifDecoder;
	}

	/**
	 * Always false for a result made by the error constructor.
	 */
	public final boolean isSuccess() {
		return success;
	}
}
