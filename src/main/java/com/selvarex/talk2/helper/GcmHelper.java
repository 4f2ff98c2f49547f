/*
 * Tracks the GCM registration session in preferences. A registration counts as valid only when its
 * expiry is in the future, the stored app version equals the current version code, and the
 * submitted flag is set. invalidateRegistration resets these values, startRegistration runs the
 * registration task on a thread pool, and checkPlayServices gates the flow on Play Services being
 * usable. Every value goes through PreferencesHelper, whose statics only work after getInstance
 * has been given a Context.
 */
package com.selvarex.talk2.helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.selvarex.talk2.gcm.receiver.GcmRegistrationReceiver;
import com.selvarex.talk2.gcm.service.GcmRegistrationService;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

public class GcmHelper {

	private static final String tag = GcmHelper.class.getSimpleName();
    private static GcmHelper instance;

    private GcmHelper() {}

    public static GcmHelper getInstance() {
        if (instance == null)
            instance = new GcmHelper();
        return instance;
    }
	/*
	 * Registration ID (Session)
	 * valid = (expiry > now && version matched && id submitted)
	 */
	public static void invalidateRegistration(Context context) {
		TalkLog.debug(tag, "Invalidating GCM registration.");
		// The return value is unused; the call makes sure the shared preferences are loaded before
		// the static puts below.
		PreferencesHelper.getInstance(context);
		PreferencesHelper.putString("registration_id", "");
		// After this reset isRegistrationValid returns false, because an expiry of 0 lies in the
		// past and -1 does not match a normal version code. is_gcm_id_submitted is left untouched.
		PreferencesHelper.putInt("app_version", -1);
		PreferencesHelper.putLong("gcm_expiry", (long) 0);
	}

    public static void startRegistration(Context context, GcmRegistrationReceiver receiver) {
        GcmRegistrationService gcmRegistrationService = new GcmRegistrationService(context, receiver);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting
        // behind them on the serial default executor.
        gcmRegistrationService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public static boolean checkPlayServices(Context context) {
		boolean isPlayServicesAvailable;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode == ConnectionResult.SUCCESS) {
			isPlayServicesAvailable = true;
		} else {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// context must be an Activity here, or the cast throws ClassCastException; 9000 is
				// passed as the request code the error dialog reports to that activity.
				GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context,
						9000).show();
			} else {
				// An error the user cannot recover from closes the calling activity after it is
				// logged.
				TalkLog.warn(tag, "This device is not supported.");
				((Activity) context).finish();
			}
			isPlayServicesAvailable = false;
		}
		return isPlayServicesAvailable;
	}

	public static boolean isRegistrationValid(Context context) {

		PreferencesHelper.getInstance(context);

		// A missing expiry defaults to -1, which is in the past, so a device that never registered
		// is invalid.
		long expiry = PreferencesHelper.getLong("gcm_expiry", (long) -1);
		int registeredVersion = PreferencesHelper.getInt("app_version", -1);

		boolean isNotExpired = expiry > System.currentTimeMillis();
		boolean isVersionMatched = Utility.getAppVersionCode(context) == registeredVersion;
		// The flag defaults to false when it was never stored.
		boolean isIdSubmitted = PreferencesHelper.getBoolean("is_gcm_id_submitted");

		return isNotExpired && isVersionMatched && isIdSubmitted;
	}

}
