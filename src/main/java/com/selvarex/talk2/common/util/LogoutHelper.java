/*
 * Signs the user out. It clears notifications, optionally wipes the database, unregisters push,
 * and removes stored credentials and number data from preferences. It then broadcasts a logout to
 * local listeners, resets the login and verify state, and restarts at the splash screen in a new,
 * cleared task.
 */
package com.selvarex.talk2.common.util;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.data.database.helper.DatabaseHelper;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

public final class LogoutHelper {
    public static void logout(Context context, boolean wipeData) {

        MessageNotifier.cancelSecondaryNotification(context);
        MessageNotifier.cancelNotification(context);

        if (wipeData) {
            // wipeData only controls the database; the preference keys below are removed either
            // way.
            DatabaseHelper.getInstance(context).dropAllTables((SQLiteDatabase) null);
        }

        // The unregister request reads the token now, before it is removed below.
        ApiRequester.getInstance().unregisterVcm();

        // Each removal commits synchronously, so the keys are written before the broadcast and the
        // restart.
        AppPreferences.getInstance(context).prefs.edit().remove("virtual_number").commit();
        AppPreferences.getInstance(context).prefs.edit().remove("number_ranges").commit();
        AppPreferences.getInstance(context).prefs.edit().remove("x_yap_token").commit();
        AppPreferences.getInstance(context).prefs.edit().remove("xmpp_x_yap_token").commit();
        AppPreferences.getInstance(context).prefs.edit().remove("password").commit();
        AppPreferences.getInstance(context).prefs.edit().remove("buddy_matched_numbers").commit();
        AppPreferences.getInstance(context).prefs.edit().remove("favorited_contact_ids").commit();

        Intent intent = new Intent();

        // Sent through LocalBroadcastManager, so only receivers registered in this process for the
        // sip.logout action get it.
        intent.setAction("sip.logout");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        AppPreferences.getInstance(context).setLoggedIn(false);

        MessageNotifier.cancelNotification(context);
        MessageNotifier.cancelSecondaryNotification(context);
        AppPreferences.getInstance(context).setVerifyState(1);
        intent = new Intent(context, SplashScreenActivity.class);
        // NEW_TASK lets this start from a non-Activity context; CLEAR_TASK drops the existing back
        // stack so earlier screens cannot be returned to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
    }
}
