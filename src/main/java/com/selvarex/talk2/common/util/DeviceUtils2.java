/*
 * Reads a device identifier and the app's own version code. getDeviceId first checks the
 * READ_PHONE_STATE permission, then asks the telephony service, and falls back to the secure
 * ANDROID_ID setting when that gives nothing.
 */
package com.selvarex.talk2.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public final class DeviceUtils2 {
    public static String getDeviceId(Context context) {
        boolean hasPermission = (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED);
        // Without the permission the result is an empty string, not null, and the ANDROID_ID
        // fallback is not tried.
        String deviceId = "";

        if (hasPermission) {
            deviceId = getDefaultDeviceId(context);
        }
        return deviceId;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Flags 0 requests only the basic package info. The lookup is for the app's own
            // package, and a failure is rethrown as an unchecked exception rather than returning
            // 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return versionCode;
    }

    private static String getDefaultDeviceId(Context context) {
        String deviceId = "";

        // A null context yields the empty string. A missing telephony service leaves deviceId
        // empty, so it also reaches the ANDROID_ID fallback below.
        if (context != null) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }

            // If telephony manager was unable to retrieve IMEI
            // then a value of null (or empty string) will be returned.
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }

        return deviceId;
    }
}
