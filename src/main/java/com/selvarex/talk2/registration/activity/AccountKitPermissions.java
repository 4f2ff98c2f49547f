/*
 * Gates the account-kit flow on the phone-state, send-SMS and read-SMS permissions.
 * requestPermissions either goes straight to launchUpdater or asks the system under request code
 * 2. The activity must pass the system's answer to onRequestPermissionsResult, where a full grant
 * also reaches launchUpdater and every other outcome ends at goToPermissions.
 */
package com.selvarex.talk2.registration.activity;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper class for AccountKitActivity implementation for managing permissions.
 */
final class AccountKitPermissions {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS
    };

    static void requestPermissions(AccountKitActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.launchUpdater();
        } else {
            // Code 2 must match the case in onRequestPermissionsResult, or the answer is ignored.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 2);
        }
    }

    static void onRequestPermissionsResult(final AccountKitActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // For a target SDK below M, a missing permission is caught by a live check before
                // the grant results are read.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.goToPermissions();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        activity.launchUpdater();
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        activity.goToPermissions();
                    } else {
                        // User has denied a permission
                        activity.goToPermissions();
                    }
                }
            }
            break;
        }
    }
}
