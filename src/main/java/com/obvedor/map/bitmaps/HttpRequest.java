package com.obvedor.map.bitmaps;

import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * Sends a GET on its own thread and delivers the answer as a String to the listener, through a
 * CallbackHandler made on the thread that calls execute. The parameters are appended to the URL,
 * which ends in "?" or "&" where it takes any.
 */
public final class HttpRequest implements Runnable {

	private ResultListener listener;
	private String url;
	private Hashtable params;
	private int requestCode;
	/**
	 * Keeps the query from being appended twice when prepare is called before execute.
	 */
	private boolean prepared = false;
	private CallbackHandler handler;

	public HttpRequest(ResultListener listener, String url, Hashtable params, int requestCode) {
		this.listener = listener;
		this.url = url;
		this.params = params;
		this.requestCode = requestCode;
	}

	/** Appends the parameters, URL-encoded as k=v joined with "&", once. */
	public final void prepare() {
		if (prepared)
			return;
		prepared = true;
		if (params == null)
			return;
		StringBuffer query = new StringBuffer();
		try {
			for (Enumeration keys = params.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				if (query.length() > 0)
					query.append('&');
				// Values are cast to String, so the table must hold Strings.
				query.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode((String) params.get(key), "UTF-8"));
			}
		} catch (Exception e) {
		}
		// Appended as it is, so the url must already end in "?" or "&". Keys come in the
		// Hashtable's order, not the order they were put in.
		url = url + query;
	}

	public final void execute() {
		prepare();
		// Made here so the answer is delivered on the thread that calls execute.
		handler = new CallbackHandler(listener);
		new Thread(this).start();
	}

	@Override
	public final void run() {
		ServerResponse response;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s between reads; either timeout ends in an error response.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setRequestProperty("Accept", "application/json");
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			byte[] body = out.toByteArray();
			// The JSON-GZIP output format comes gzipped, with or without a Content-Encoding header.
			if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
				in = new GZIPInputStream(new ByteArrayInputStream(body));
				// The unzipped bytes replace the zipped ones in the same stream and buffer.
				out.reset();
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
				body = out.toByteArray();
			}
			// Always decoded as UTF-8, whatever charset the server names. The request type is
			// always 0.
			response = new ServerResponse(new String(body, "UTF-8"), requestCode, 0, true);
		} catch (Exception e) {
			// Any failure gives an unsuccessful response with the exception's message. This
			// includes an error status, since getInputStream throws on 4xx and 5xx.
			response = new ServerResponse(requestCode, 0, e, e.getMessage());
		} finally {
			// Runs on success and on failure alike.
			if (connection != null)
				connection.disconnect();
		}
		// Reached on every path, so the listener hears back exactly once per run.
		handler.setResult(response);
		handler.sendMessage(new Message());
	}
}
