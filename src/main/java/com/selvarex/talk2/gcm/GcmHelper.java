/*
 * Holds static helpers for Google Cloud Messaging setup. invalidateRegistration clears the stored
 * registration values, register runs GcmRegistrationService in the background and reports through
 * the given receiver, and checkPlayServices reports whether Google Play services can be used. The
 * context passed to checkPlayServices must be an Activity, since it is cast to one.
 */
package com.selvarex.talk2.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.gcm.receiver.GcmRegistrationReceiver;
import com.selvarex.talk2.gcm.service.GcmRegistrationService;
import com.selvarex.talk2.utility.TalkLog;

public class GcmHelper {
    private static GcmHelper instance;
    private static final String TAG = GcmHelper.class.getSimpleName();

    private GcmHelper() {
    }

    public static GcmHelper getInstance() {
        // Created lazily on first call.
        if (GcmHelper.instance == null) {
            GcmHelper.instance = new GcmHelper();
        }
        return GcmHelper.instance;
    }

    public static void invalidateRegistration(Context context) {
        TalkLog.debugTagged(TAG, "Invalidating GCM registration.");
        PreferencesHelper.getInstance(context);

        // Resets the stored registration to an empty id, version -1 and expiry 0.
        PreferencesHelper.putString("registration_id", "");
        PreferencesHelper.putInt("app_version", -1);
        PreferencesHelper.putLong("gcm_expiry", 0L);
    }

    public static void register(Context context, GcmRegistrationReceiver callback) {
        // The thread pool executor runs the registration task alongside other AsyncTasks instead
        // of queuing it behind them.
        new GcmRegistrationService(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static boolean checkPlayServices(Context context) {
        boolean supported;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // 1. Check google play services
        if (resultCode != ConnectionResult.SUCCESS) {
            // Can refresh by downloading
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // A recoverable error shows the Play services dialog using request code 9000; the
                // method still returns false.
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        (Activity) context,
                        9000)
                        .show();
            } else {
                // An error that cannot be recovered finishes the calling Activity.
                TalkLog.infoTagged(TAG, "This device is not supported.");
                ((Activity) context).finish();
            }

            // Play services not found
            supported = false;
        } else {
            // Only ConnectionResult.SUCCESS leads to true.
            supported = true;
        }

        return supported;
    }
}
