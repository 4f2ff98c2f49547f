package com.selvarex.talk2.host;

import com.selvarex.talk2.common.util.AppPreferences;

import org.robolectric.RuntimeEnvironment;

/** Users of the web stand-in as the app knows them. */
public final class Users {

    private Users() {}

    /** Registers the number at the web stand-in and stores its session in the app, as sign-in does. */
    public static AppPreferences signedIn(String number) {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLoggedIn(true);
        prefs.setInputNumber(number);
        prefs.setPassword(HostRunner.server().registerUser(number));
        prefs.setXYapToken(HostRunner.server().token(number));
        return prefs;
    }
}
