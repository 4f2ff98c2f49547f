package com.selvarex.talk2.gcm.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.gcm.GcmHelper;
import com.selvarex.talk2.gcm.receiver.GcmRegistrationReceiver;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Fetches a new GCM registration id in the background and reports it to the receiver in
 * onPostExecute.
 */
public class GcmRegistrationService extends AsyncTask {
    private static final String TAG = GcmRegistrationService.class.getSimpleName();

    /**
     * Weak references keep a pending task from holding the Activity or the callback alive. If
     * either is collected, the fetch or the callback is skipped.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<GcmRegistrationReceiver> receiverRef;
    private final boolean playServicesAvailable;

    public GcmRegistrationService(Context context, GcmRegistrationReceiver callback) {
        contextRef = new WeakReference<Context>(context);
        receiverRef = new WeakReference<GcmRegistrationReceiver>(callback);

        // Checked here, not in doInBackground, because checkPlayServices may show a dialog or
        // finish the Activity.
        playServicesAvailable = GcmHelper.checkPlayServices(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Context context = contextRef.get();
        String regid = "";

        if (context != null) {
            TalkLog.debugTagged(TAG, "Getting GCM Registration ID.");

            if (playServicesAvailable) {
                // The old id is cleared before fetching. If the fetch fails, the preferences stay
                // cleared and "" is returned.
                GcmHelper.invalidateRegistration(context);

                regid = fetchRegistrationId(context);
                TalkLog.debugTagged(TAG, "GCM Registration ID " + (TextUtils.isEmpty(regid) ? "not received." : "received."));
            } else {
                TalkLog.debugTagged(TAG, "No valid Google Play Services APK found.");
            }
        }

        return regid;
    }

    private static String fetchRegistrationId(Context context) {
        TalkLog.debugTagged(TAG, "Getting GCM Registration ID from Google.");
        String registrationId = "";
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            registrationId = gcm.register("YOUR_GCM_SENDER_ID");

            TalkLog.debugTagged(TAG, "Writing GCM Registration ID to shared preferences.");

            // write to shared prefs for later use
            PreferencesHelper.getInstance(context);
            PreferencesHelper.putString("registration_id", registrationId);
            PreferencesHelper.putInt("app_version", Utility.getVersionCode(context));

            // the registration expires one week from now
            PreferencesHelper.putLong("gcm_expiry",
                    System.currentTimeMillis() + 604800000L);
        } catch (IOException ex) {
            // On IOException nothing is written to preferences and the empty id is returned.
            ex.printStackTrace();

            TalkLog.debugTagged(TAG, ex.getMessage());
        }

        return registrationId;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // If the callback has been collected, the result is dropped.
        GcmRegistrationReceiver callback = receiverRef.get();

        if (callback != null) {
            String regid = (String) o;

            if (!TextUtils.isEmpty(regid)) {
                callback.onRegistrationResult(1234, regid);
            } else {
                callback.onRegistrationResult(4567, "");
            }
        }
    }
}
