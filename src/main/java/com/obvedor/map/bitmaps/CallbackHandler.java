/*
 * Android Handler that, when any message arrives, passes its last stored ServerResponse to the
 * listener; a result never set arrives as null.
 */
package com.obvedor.map.bitmaps;

import android.os.Handler;
import android.os.Message;

public final class CallbackHandler extends Handler {
    private ResultListener listener;
    private ServerResponse result;

    public CallbackHandler(ResultListener listener) {
        this.listener = listener;
    }

    public final void setResult(ServerResponse result) {
        this.result = result;
    }

    @Override
    public final void handleMessage(Message message) {
        listener.onLocation(result);
    }
}
