/*
 * Lazily builds one shared holder for the networking and push-messaging helpers. The first call's
 * context is used to create both helpers, and later calls get back that same instance.
 */
package com.selvarex.talk2.controller;

import android.content.Context;

import com.selvarex.talk2.helper.GcmHelper;
import com.selvarex.talk2.helper.VolleyHelper;
import com.selvarex.talk2.utility.TalkLog;

/**
 * Central class for all helpers.
 *
 */

public class HelperEngine {
    private static final String TAG = HelperEngine.class.getSimpleName();

    private static HelperEngine instance;
    public VolleyHelper volleyHelper;
    public GcmHelper gcmHelper;

    private HelperEngine(Context context) {
        this.volleyHelper = VolleyHelper.getInstance(context);
        this.gcmHelper = GcmHelper.getInstance();
    }

    public static HelperEngine getInstance(Context context) {
        // Only the first call creates the engine, so contexts passed in later calls are ignored.
        if (instance == null) {
            TalkLog.log(TAG, "Starting helper engine.");
            instance = new HelperEngine(context);
        }

        return instance;
    }
}
