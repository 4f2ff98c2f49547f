/*
 * Registers the device for push messages off the main thread and reports the outcome to a
 * listener. The constructor checks Play Services on the calling thread. doInBackground then clears
 * the stored id, version and expiry, and asks GoogleCloudMessaging for a new id.
 * fetchRegistrationId stores that id with the current version code and an expiry. onPostExecute
 * turns the returned string into a success or failure callback.
 */
package com.selvarex.talk2.gcm.registration;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.common.util.GcmRegistration;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.gcm.receiver.GcmRegistrationListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class GcmRegistrationTask extends AsyncTask {
    private static final String TAG = GcmRegistrationTask.class.getSimpleName();

    /**
     * Both references are weak, so the screen can be collected while registration runs. A cleared
     * context skips the work, and a cleared listener skips the callback.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<GcmRegistrationListener> receiverRef;
    private final boolean playServicesAvailable;

    public GcmRegistrationTask(Context context, GcmRegistrationListener callback) {
        contextRef = new WeakReference<Context>(context);
        receiverRef = new WeakReference<GcmRegistrationListener>(callback);

        // Checked here, not in doInBackground, because the check may show a dialog.
        playServicesAvailable = GcmRegistration.isPlayServicesAvailable(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Context context = contextRef.get();
        // The id stays empty when the context is gone, Play Services is missing or registration
        // fails. onPostExecute reports an empty id as failure.
        String regid = "";

        if (context != null) {
            Logger2.logDebug(TAG);

            if (playServicesAvailable) {
                // The old values are wiped first, so a failed register call leaves no earlier id
                // stored.
                AppPreferences.getInstance(context).prefs.edit().putString("registration_id", "")
                        .putInt("app_version", -1).putLong("gcm_expiry", 0L).commit();

                regid = fetchRegistrationId(context);
                Logger2.logDebug(TAG);
            } else {
                Logger2.logDebug(TAG);
            }
        }

        return regid;
    }

    private static String fetchRegistrationId(Context context) {
        Logger2.logDebug(TAG);
        String registrationId = "";
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            // register blocks on the network. An IOException leaves registrationId empty and skips
            // the prefs write below.
            registrationId = gcm.register("YOUR_GCM_SENDER_ID");

            Logger2.logDebug(TAG);

            // write to shared prefs for later use; the registration expires one week from now
            AppPreferences.getInstance(context).prefs.edit()
                    .putString("registration_id", registrationId)
                    .putInt("app_version", DeviceUtils2.getVersionCode(context))
                    .putLong("gcm_expiry", System.currentTimeMillis() + 604800000L)
                    .commit();
        } catch (IOException ex) {
            ex.printStackTrace();

            Logger2.logDebug(TAG);
        }

        return registrationId;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        GcmRegistrationListener callback = receiverRef.get();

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
