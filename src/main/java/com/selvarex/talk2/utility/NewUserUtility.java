/*
 * Wipes or keeps per-account local data and sends the user back to registration. clearUserData
 * cancels notifications, can reset the database, removes stored credentials and sync markers, then
 * calls restartRegistration. restartRegistration clears the login and verification state, starts
 * SipLogoutService and opens RegistrationActivity in a fresh task. clearDataIfAccountChanged
 * resets only the database when the entered number differs from the last recorded account.
 */
package com.selvarex.talk2.utility;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.selvarex.talk2.database.DatabaseHelper;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.registration.RegistrationActivity;
import com.selvarex.talk2.sip.SipLogoutService;

/**
 * Utility that generally has static methods to perform actions related to initiating a new user
 */
public class NewUserUtility {
    private static String TAG = NewUserUtility.class.getSimpleName();
    private NewUserUtility(){}

    /**
     *
     * @param context the context to use
     */
    public static void resetUser(Context context){
        // Always resets the database as well as the stored credentials.
        clearUserData(context, true);
    }

    public static void clearUserData(Context context, boolean saParams) {
        NotificationHelper.cancelCallLogNotification(context);
        NotificationHelper.cancelMessageNotification(context);

        // When saParams is false the database is kept, and only preferences are cleared before
        // registration restarts.
        if(saParams){
            DatabaseHelper.getInstance(context).resetDatabase((SQLiteDatabase) null);
        }

        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(context);

        preferencesHelper.remove("password");
        preferencesHelper.remove("virtual_number");
        preferencesHelper.remove("number_ranges");
        preferencesHelper.remove("x_yap_token");
        preferencesHelper.remove("xmpp_x_yap_token");
        preferencesHelper.remove("buddy_matched_numbers");
        preferencesHelper.remove("favorited_contact_ids");
        preferencesHelper.remove("is_first_contact_syncing_done");

        NewUserUtility.restartRegistration(context);
    }

    /**
     * Compare saved number to currently used number. If the two are different,
     * reset the database while keeping the saved credentials.
     * @param context
     */
    public static void clearDataIfAccountChanged(Context context){
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(context);
        String newNumber = preferencesHelper.getString("input_number", null);
        String savedNumber = preferencesHelper.getString("last_account", null);
        TalkLog.debug(TAG,"msisdn: " + newNumber + " , lastAccount: " + savedNumber);
        // A null last_account, as on first use, never triggers a reset. For example, last_account
        // "111" with input_number "222" resets the database, while "222" with "222" does nothing
        // here.
        if(savedNumber != null && (savedNumber.equals(newNumber) == false)){
            DatabaseHelper.getInstance(context).resetDatabase((SQLiteDatabase) null);
            preferencesHelper = PreferencesHelper.getInstance(context);
            // Password, token and virtual number are read and written back after the reset, and a
            // missing virtual number is stored as an empty string.
            String pass = preferencesHelper.getEncryptedString("password","");
            String token = preferencesHelper.getString("x_yap_token","");
            preferencesHelper.putString("virtual_number", preferencesHelper.getString("virtual_number", ""));
            preferencesHelper.putString("x_yap_token", token);
            preferencesHelper.putEncryptedString("password", pass);
        }
        // Runs on every call, so the current number, even null, becomes the reference for the next
        // comparison.
        preferencesHelper.putString("last_account", newNumber);
    }

    /**
     * @param context the context to use
     */
    public static void restartRegistration(Context context){
        PreferencesHelper helper = PreferencesHelper.getInstance(context);
        helper.remove("login_state");
        helper.putInt("verify_state", 0);
        helper.remove("input_vcode");
        Intent stopSipIntent = new Intent(context, SipLogoutService.class);
        // The logout service is started with action 1 before the registration screen opens.
        stopSipIntent.putExtra("action", 1);
        context.startService(stopSipIntent);
        NotificationHelper.cancelMessageNotification(context);
        NotificationHelper.cancelCallLogNotification(context);

        Intent newIntent = new Intent(context, RegistrationActivity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK removes the
        // existing task so registration is the only screen left.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(newIntent);
    }


}
