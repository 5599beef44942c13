/*
 * Downloads one image over HTTP on a background thread and hands the outcome to a ResponseListener
 * through a ResultHandler. start() creates the handler on the calling thread and launches run().
 * run() opens the connection, detects GIF content and decodes either a GifDecoder or a Bitmap. It
 * then stores an ImageResult in the handler before sending it a message. A failure at any stage
 * becomes an error ImageResult carrying the exception and its message. cancel() clears the
 * listener and handler, so later stages post nothing.
 */
package com.obvedor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class HttpImageLoader implements Runnable {
	private URL url;
	private HashMap headers = new HashMap();
	private String method = "GET";
	private ResponseListener listener;
	private int delay = -1;
	private int repeatCount = -1;
	private boolean isGif = false;
	private int redirects = 0;
	
	ResultHandler handler;
	/**
	 * Fixes the request to GET with a delay of 100 and a repeat count of 1, and sets headers to
	 * null. A malformed downloadUrl leaves url null, so run later reports "Server Down...".
	 */
	public HttpImageLoader(ResponseListener listener, String downloadUrl) {
		this.listener = listener;
		headers = null;
		StringBuffer _url = new StringBuffer();
		try {
			_url = _url.append(downloadUrl);
			this.url = new URL(_url.toString());
		} catch (Exception e) {

		}
		this.method = "GET";
		this.delay = 100;
		this.repeatCount = 1;
	}

	/**
	 * The handler is created here, so start must be called on a thread with a Looper. With no
	 * listener, run still connects but decodes and posts nothing.
	 */
	public final void start() {
		if (this.listener!= null) {
			this.handler = new ResultHandler(this.listener);
		}
		new Thread(this).start();
	}

	public final void cancel() {
		this.listener = null;
		this.handler = null;
	}

	public final boolean isGif() {
		return this.isGif;
	}

	public final void run() {
		HttpURLConnection req = null;
		InputStream in = null;
		
		try {					
			try {				
				req = (HttpURLConnection) this.url.openConnection();
				req.setReadTimeout(10000);
				req.setConnectTimeout(10000);
			} catch (Exception ioe) {
				throw new Exception("Server Down...");				
			}
			
			req.setRequestMethod(this.method == null || this.method.equals("POST") ?
				"POST" : "GET");

			try {
				in = req.getInputStream();
				String contentType = req.getContentType();
				if(contentType.equalsIgnoreCase("image/gif")){
					this.isGif = true;
				}
			} catch (Exception e) {
				throw new Exception("No internet connection");				
			}

			try {
				int code = req.getResponseCode();
				if(code != HttpURLConnection.HTTP_OK)
				{
					// Up to five redirects are followed by running again on the same thread; a
					// sixth is reported as an invalid response.
					if ((code == HttpURLConnection.HTTP_MOVED_PERM
						|| code == HttpURLConnection.HTTP_MOVED_TEMP
						|| code == HttpURLConnection.HTTP_SEE_OTHER) && redirects++ < 5) {
						// Follows the redirect by calling run() again on the same thread, up to
						// five times.
						this.url = new URL(req.getHeaderField("Location"));
						run();
						return;
					}
					throw new Exception("Invalid response from server");					
				}
				if(this.handler != null){
					if(this.isGif){
						GifDecoder gif = new GifDecoder();
						gif.read(in);
						this.handler.setResult(new ImageResult(null, gif, this.delay, this.repeatCount, true, this.headers));
						this.handler.sendMessage(new Message());
					}
					else {
						Bitmap bmp = BitmapFactory.decodeStream(in);
						if(bmp == null) {
							throw new Exception("Invalid response from server");
						}
						this.handler.setResult(new ImageResult(bmp, null, this.delay, this.repeatCount, true, this.headers));
						this.handler.sendMessage(new Message());
					}
				}
			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			if(this.handler != null){
				this.handler.setResult(new ImageResult(this.delay, e, e.getMessage(), this.headers));
				this.handler.sendMessage(new Message());
			}
		} finally {
			try {
				if (req != null)
					req.disconnect();
				if (in != null)
					in.close();
			} catch (Exception e) { }			
		}		
	}
}
