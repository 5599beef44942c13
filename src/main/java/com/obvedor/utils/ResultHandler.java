/*
 * Passes the ImageResult stored by setResult to the listener when a message arrives, on this
 * Handler's Looper thread. So setResult must come before sendMessage.
 */
package com.obvedor.utils;

import android.os.Handler;
import android.os.Message;

public final class ResultHandler extends Handler {
	private ResponseListener listener;
	private ImageResult result;
	
	public ResultHandler(ResponseListener listener) {
		this.listener = listener;
	}
	
	public final void setResult(ImageResult result) {
		this.result = result;
	}
	public final void handleMessage(Message msg) {
		listener.onResponse(result);
	}

}
