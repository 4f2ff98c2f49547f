/*
 * Asks for a fixed set of contacts, audio, phone, SMS and storage permissions on behalf of
 * HomeActivity and acts on the answer. checkAndRequestPermissions refreshes buddy matches at once
 * when all are held, and otherwise asks the system with request code 4. The activity must forward
 * its permission result to onRequestPermissionsResult, which acts only on that same code. Full
 * grants lead to refreshBuddyMatches, and every other outcome opens the permission screen.
 */
package com.selvarex.talk2.home.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HomePermissions {

  /**
   * The same array is used for the check, the request and the rationale test, so one edit keeps
   * all three in step.
   */
  private static final String[] REQUIRED_PERMISSIONS = {
      Manifest.permission.READ_CONTACTS,
      Manifest.permission.WRITE_CONTACTS,
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.MODIFY_AUDIO_SETTINGS,
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.RECEIVE_SMS,
      Manifest.permission.READ_SMS,
      Manifest.permission.SEND_SMS,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  static void checkAndRequestPermissions(HomeActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, REQUIRED_PERMISSIONS)) {
      activity.refreshBuddyMatches();
    } else {
      // 4 is the request code for the permissions above
      ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 4);
    }
  }

  static void onRequestPermissionsResult(HomeActivity activity, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 4:
        // For targets below SDK 23 the held permissions are checked directly instead of reading
        // grantResults; if any are missing, the screen opens and the method stops.
        if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils
            .hasSelfPermissions(activity, REQUIRED_PERMISSIONS)) {
          activity.openPermissionScreen();
          return;
        }
        // Any denied entry in grantResults falls through, and both remaining branches open the
        // same screen.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.refreshBuddyMatches();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,
            REQUIRED_PERMISSIONS)) {
          activity.openPermissionScreen();
        } else {
          activity.openPermissionScreen();
        }
        break;
      default:
        break;
    }
  }
}
