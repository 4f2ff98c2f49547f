package com.selvarex.talk2.utility;

import android.util.Log;

/**
 * The older versions' logging facade: each call logs under the caller's tag.
 */
public final class TalkLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debugTagged(String tag, String message) {
        Log.d(tag, message);
    }

    public static void infoTagged(String tag, String message) {
        Log.i(tag, message);
    }
}
