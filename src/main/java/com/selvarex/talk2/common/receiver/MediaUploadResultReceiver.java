/*
 * Passes a ResultReceiver result to whatever callback has been set on the public field. The
 * Handler given to the constructor decides which thread onReceiveResult, and so the callback, runs
 * on.
 */
package com.selvarex.talk2.common.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

@SuppressLint("ParcelCreator")
public class MediaUploadResultReceiver extends ResultReceiver {

    public ResultCallback callback;

    public MediaUploadResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, final Bundle resultData) {
        // The result code is ignored and only the bundle is passed on; with no callback set, the
        // result is dropped.
        if (callback != null) {
            callback.onResult(resultData);
        }
    }

    public interface ResultCallback {

        void onResult(Bundle bundle);
    }

}
