package com.selvarex.talk2.utility;

import android.app.Activity;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.Tracking;

/**
 * Utilities when dealing with HockeyApp (crash reporting, tracking, etc)
 */
public final class HockeyAppUtility {

    /**
     * Start tracking
     *
     * @param activity The Context to use. Usually your Activity object.
     */
    public final static void startTracking(Activity activity) {
        Tracking.startUsage(activity);
    }

    /**
     * Stop tracking
     *
     * @param activity the activity to use
     */
    public static final void stopTracking(Activity activity){
        Tracking.stopUsage(activity);
    }

    /**
     * Start crash reporting
     *
     * @param activity The context to use. Usually your Activity object.
     */
    public static final void startCrashReporting(Activity activity){
        // Crash reports are filed under the identifier passed here, so it must match the app
        // registered with HockeyApp.
        CrashManager.register(activity, "YOUR_HOCKEYAPP_APP_ID");
    }
}
