/*
 * Runtime permission gate for the verification screen, with one group for phone state and SMS and
 * another for contacts, audio and storage. Each request method asks the system only when some
 * permission in its group is missing; otherwise it calls the activity's granted callback at once.
 * handlePermissionResult must be given the request code the system hands back, which selects the
 * group. It ends in that group's granted callback or in onPermissionsDenied.
 */
package com.selvarex.talk2.registration.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class VerificationPermissions {
    /**
     * Request code that ties a system result back to the phone group; it must stay different from
     * CONTACTS_PERMISSIONS_REQUEST, or results would be routed to the wrong branch.
     */
    private static final int PHONE_PERMISSIONS_REQUEST = 0x0;

    private static final String[] PHONE_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};

    private static final int CONTACTS_PERMISSIONS_REQUEST = 0x1;

    private static final String[] CONTACTS_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
    		Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestPhonePermissions(VerificationActivity activity) {
        // hasSelfPermissions is true only when every permission in the array is held, so a single
        // missing permission re-requests the whole group.
        if (!PermissionUtils.hasSelfPermissions(activity, PHONE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, PHONE_PERMISSIONS, PHONE_PERMISSIONS_REQUEST);
        } else {
            // Already granted: the callback runs synchronously and no system dialog is shown.
            activity.onPhonePermissionsGranted();
        }
    }

    static void requestContactsPermissions(VerificationActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, CONTACTS_PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, CONTACTS_PERMISSIONS, CONTACTS_PERMISSIONS_REQUEST);
        } else {
            activity.onContactsPermissionsGranted();
        }
    }

    static void handlePermissionResult(VerificationActivity activity, int code, int[] results) {
        switch (code) {
            case PHONE_PERMISSIONS_REQUEST:
                // below API 23 the result array is not reliable, so check the granted state directly
                if (PermissionUtils.getTargetSdkVersion(activity) < 23
                        && !PermissionUtils.hasSelfPermissions(activity, PHONE_PERMISSIONS)) {
                    activity.onPermissionsDenied();
                } else if (PermissionUtils.verifyPermissions(results)) {
                    activity.onPhonePermissionsGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PHONE_PERMISSIONS)) {
                    activity.onPermissionsDenied();
                } else {
                    activity.onPermissionsDenied();
                }
                break;

            case CONTACTS_PERMISSIONS_REQUEST:
                // Same three-way check as the phone branch, run against the contacts group and its
                // callback.
                if (PermissionUtils.getTargetSdkVersion(activity) < 23
                        && !PermissionUtils.hasSelfPermissions(activity, CONTACTS_PERMISSIONS)) {
                    activity.onPermissionsDenied();
                } else if (PermissionUtils.verifyPermissions(results)) {
                    activity.onContactsPermissionsGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CONTACTS_PERMISSIONS)) {
                    activity.onPermissionsDenied();
                } else {
                    activity.onPermissionsDenied();
                    break;
                }
        }
    }
}
