package com.selvarex.talk2.registration.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import d.a.a_2;

/**
 * Helper class for AccountKitActivity implementation for managing permissions.
 */
final class AccountKitPermissions {

    /**
     * Phone state and SMS permissions are requested together. Request code 2 identifies their
     * result in onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS
    };

    /**
     * When the first check passes, the flow continues without prompting. Otherwise the system
     * dialog answers later with request code 2.
     */
    static void requestPermissions(AccountKitActivity activity) {
        if (a_2.a((Context) activity, PERMISSIONS)) {
            activity.launchUpdater();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 2);
        }
    }

    /**
     * Request codes other than 2 are ignored.
     */
    static void onRequestPermissionsResult(final AccountKitActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Every path except the one that calls launchUpdater sends the user to the
                // permissions screen.
                if (a_2.a(activity) < Build.VERSION_CODES.M && !a_2.a((Context) activity, PERMISSIONS)) {
                    activity.goToPermissions();
                } else {
                    if (a_2.a(grantResults)) {
                        activity.launchUpdater();
                    } else if (!a_2.a(activity, PERMISSIONS)) {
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
