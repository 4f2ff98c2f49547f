/*
 * Holds the Volley and GCM helpers in one lazily created process-wide instance. The first
 * getInstance call builds it, and the Volley helper receives the context passed in that call.
 */
package com.selvarex.talk2.common;

import android.content.Context;

import com.selvarex.talk2.gcm.GcmHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.volley.VolleyHelper;

/** Singleton class that contains all helper classes */
public class HelperEngine {

    private static final String tag = HelperEngine.class.getSimpleName();
    private static HelperEngine instance = null;

    /* classes */
    public VolleyHelper volleyHelper;
    public GcmHelper gcmHelper;

    private HelperEngine(Context context) {
        volleyHelper = VolleyHelper.getInstance(context);
        gcmHelper = GcmHelper.getInstance();
    }

    /**
     * Only the context from the first call is used; every later call returns the cached instance
     * and ignores its argument.
     */
    public static HelperEngine getInstance(Context context) {
        if (instance == null) {
            TalkLog.debugTagged(tag, "Starting helper engine.");
            instance = new HelperEngine(context);
        }
        return instance;
    }
}
