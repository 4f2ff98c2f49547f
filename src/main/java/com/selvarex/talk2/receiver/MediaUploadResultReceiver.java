/*
 * Forwards results delivered to this ResultReceiver to a settable listener, passing only the
 * Bundle; resultCode is dropped, and any result that arrives while listener is null is discarded.
 */
package com.selvarex.talk2.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MediaUploadResultReceiver extends ResultReceiver {

    public Receiver listener;

    public MediaUploadResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onResult(resultData);
        }
    }

    public interface Receiver {
        void onResult(Bundle resultData);
    }
}
