/*
 * Fetches a URL on a background thread and passes the outcome to a ResultListener through a
 * CallbackHandler. The constructor fixes GET, request id 100 and text responses. start creates the
 * handler and runs this task on a new thread. release clears the listener and handler, and every
 * report checks the handler for null, so later results are dropped. run stores any ETag under the
 * cache key, then reports a body, a 304 notice or an error.
 */
package com.obvedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.obvedor.gautrain.AppPreferences;
import com.obvedor.map.bitmaps.CallbackHandler;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public final class HttpFetchTask implements Runnable {

	private ResultListener request;
	private int requestId = -1;
	private int responseType = -1;
	private Context context;
	private String cacheKey;

	private String requestMethod = "GET";
	
	private boolean gzipEnabled = false;

	CallbackHandler handler;
	private String headerName;
	private String headerValue;
	private URL url;

	public HttpFetchTask(ResultListener request, Context context, String url,
			String headerName, String headerValue, String cacheKey) {
		this.request = request;
		this.context = context;

		try {
			// A malformed URL leaves url null, so run fails when opening the connection and
			// reports the "Can not connect" error.
			this.url = new URL(new StringBuffer().append(url).toString());
		} catch (Exception ignored) {
		}

		this.requestMethod = "GET";
		this.requestId = 100;
		this.responseType = 0;
		this.headerName = headerName;
		this.headerValue = headerValue;
		this.cacheKey = cacheKey;
	}

	/**
	 * The handler is created here, so a task run without start reports nothing.
	 */
	public final void start() {
		handler = new CallbackHandler(request);
		Thread controlThread = new Thread(this);
		controlThread.start();
	}

	public final void release() {
		this.request = null;
		this.handler = null;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			try {
				connection = (HttpURLConnection) this.url
						.openConnection();
				connection.setReadTimeout(5000);
				connection.setConnectTimeout(10000);
			} catch (Exception ignored) {
				throw new Exception("Can not connect with Server. May be Server is down");
			}

			String method = this.requestMethod;
			// Any method other than "POST" becomes GET, while a null method falls to the else
			// branch and becomes POST.
			if ((method != null) && (!method.equals("POST")))
				method = "GET";
			else {
				method = "POST";
			}

			connection.setRequestMethod(method);

			if ((this.headerName != null) && (this.headerValue != null)) {
				connection.addRequestProperty(this.headerName,
						this.headerValue);
			}

			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			connection.setRequestProperty("Accept",
					"application/json");

			// This is a JVM-wide system property, so it affects later connections across the
			// process.
			System.setProperty("http.keepAlive", "false");
			
			try
			{
				// Opening the stream sends the request; a failure here, including a status of 400
				// or more, is reported as the connection error.
				inputStream = connection.getInputStream();
			}
			catch (Exception ignored)
			{
				throw new Exception(ErrorMessages.CONNECTION_ERROR);
			}
			
			int code = connection.getResponseCode();
			
			// The ETag is saved before the status is checked, so a redirect or 304 that carries
			// one also overwrites it.
			String cat = connection.getHeaderField("Etag");
			
			// Remember the ETag under this request's cache key
			if(cat!=null)
			{
				AppPreferences.getInstance().setString(context, this.cacheKey, cat);
			}
			
			if (code == 200) {

				if(this.gzipEnabled)
				{
					inputStream = new GZIPInputStream(inputStream);
				}
				
				if (this.responseType == 0) {
					byte[] buffer = new byte[2048];

					StringBuffer stringBuffer = new StringBuffer();

					while (true) {

						int readBytes = inputStream.read(buffer);

						if (readBytes == -1) {

							break;

						}

						// Each chunk of up to 2048 bytes is decoded separately with the platform
						// default charset.
						stringBuffer.append(new String(buffer, 0, readBytes));

					}

					if (handler != null) {
						handler.setResult(new ServerResponse(new String(stringBuffer),
								requestId, responseType, true));
						handler.sendMessage(new Message());
					}
				}

				if (this.responseType == 1) {
					// decodeStream returns null for undecodable data, and that null is passed on
					// as the result.
					final Bitmap imageFromStream = BitmapFactory
							.decodeStream(inputStream);
					if (handler != null) {
						handler.setResult(new ServerResponse(imageFromStream,
								requestId, responseType, true));
						handler.sendMessage(new Message());
					}
				}
				
			}
			else if(code==301||code==302||code==303)
			{
				// Follow the redirect by running again against the new location
				this.url = new URL(connection.getHeaderField("Location"));
				
				// The nested run closes its own connection; this call's connection is closed
				// afterwards in its own finally.
				run();
			}
			else if(code==304)
			{
				if (handler != null) {
					handler.setResult(new ServerResponse(requestId,
							0, null, "Res code 304"));
					handler.sendMessage(new Message());
				}
			}
			else {
				throw new Exception("Can not connect with Server. May be Server is down");
			}
		}
		catch (Exception exception) {
			if (handler != null) {
				handler.setResult(new ServerResponse(requestId,
						0, exception, exception.getMessage()));
				handler.sendMessage(new Message());
			}
		} finally {
			try {
				if (connection != null) {
					connection.disconnect();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
