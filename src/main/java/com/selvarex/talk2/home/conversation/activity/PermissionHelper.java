/*
 * Asks for the location and camera permissions the conversation screen needs and, once they are
 * held, runs the matching action on the activity (sharing a location or taking a photo). Each
 * request method either runs the action at once or starts a system permission request tagged with
 * code 5 (location) or 6 (camera). onRequestPermissionsResult uses those same codes to pick the
 * action, so the codes in both places must stay in step.
 */
package com.selvarex.talk2.home.conversation.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
    /**
     * Both location permissions are checked and requested together, and hasSelfPermissions is true
     * only when every entry is held.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    static void requestLocationPermission(ConversationThreadFragmentActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            // We already have permission, so handle as normal
            activity.shareLocation();
        } else {
            // Otherwise request them
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 5);
        }
    }

    static void requestCameraPermission(ConversationThreadFragmentActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            // We already have permission, so handle as normal
            activity.capturePhoto();
        } else {
            // Otherwise request them
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 6);
        }
    }

    static void onRequestPermissionsResult(ConversationThreadFragmentActivity activity,
                                           int code, int[] grantResults) {
        // Unknown codes fall through to default and do nothing, so results from other requests on
        // the same activity are ignored here.
        switch (code) {
            case 5:
                // Request for Location Permissions
                if (PermissionUtils.getTargetSdkVersion(activity) < 23
                        && !PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)
                        || !PermissionUtils.verifyPermissions(grantResults)) {
                    break;
                }
                activity.shareLocation();
                break;
            case 6:
                // Request for Camera Permissions
                if (PermissionUtils.getTargetSdkVersion(activity) < 23
                        && !PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)
                        || !PermissionUtils.verifyPermissions(grantResults)) {
                    break;
                }
                activity.capturePhoto();
                break;
            default:
                break;
        }
    }
}
