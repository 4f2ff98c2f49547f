/*
 * Sends verbose, debug and info messages to the Android log, all under the single tag "Talk2" so
 * they can be filtered together.
 */
package com.selvarex.talk2.common.util;

import android.util.Log;

/**
 * Logging under the app's tag.
 */
public final class Logger2 {

    private static final String TAG = "Talk2";

    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
