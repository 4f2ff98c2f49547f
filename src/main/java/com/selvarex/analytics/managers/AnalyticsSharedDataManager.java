/*
 * Saves the application key, current username, and current session and view start times in the
 * shared preference file, each under its own fixed key, through the SharedPreferencesManager
 * singleton. Each setter writes synchronously; each getter returns "" or 0 for a key never set.
 */
package com.selvarex.analytics.managers;

import android.content.Context;

public class AnalyticsSharedDataManager {

    /**
     * These strings are the stored preference names; renaming one leaves values saved under the
     * old name unread.
     */
    private static final String KEY_APPLICATION_KEY = "Key Voyager Analytics Application Key";
    private static final String KEY_CURR_USERNAME = "Key Voyager Analytics Current Username";
    private static final String KEY_CURR_SESSION_ACCESS_TIME = "Key Voyager Analytics Current Session Access Time";
    private static final String KEY_CURR_VIEW_ACCESS_TIME = "Key Voyager Analytics Current View Access Time";

    private SharedPreferencesManager mSharedPreferencesManager;

    /**
     * Every instance wraps the same singleton, so all of them read and write one file.
     */
    public AnalyticsSharedDataManager(Context context) {
        mSharedPreferencesManager = SharedPreferencesManager.getInstance(context);
    }

    public void setApplicationKey(String key) {
        mSharedPreferencesManager.putString(KEY_APPLICATION_KEY, key);
    }

    @SuppressWarnings("unused")
    public String getApplicationKey() {
        return mSharedPreferencesManager.getString(KEY_APPLICATION_KEY);
    }

    public void setCurrUsername(String username) {
        mSharedPreferencesManager.putString(KEY_CURR_USERNAME, username);
    }

    @SuppressWarnings("unused")
    public String getCurrUsername() {
        return mSharedPreferencesManager.getString(KEY_CURR_USERNAME);
    }

    public void setCurrSessionAccessTime(long accessTime) {
        mSharedPreferencesManager.putLong(KEY_CURR_SESSION_ACCESS_TIME, accessTime);
    }

    /**
     * Returns 0 when no session start time has been stored.
     */
    @SuppressWarnings("unused")
    public long getCurrSessionAccessTime() {
        return mSharedPreferencesManager.getLong(KEY_CURR_SESSION_ACCESS_TIME);
    }

    public void setCurrViewAccessTime(long accessTime) {
        mSharedPreferencesManager.putLong(KEY_CURR_VIEW_ACCESS_TIME, accessTime);
    }

    @SuppressWarnings("unused")
    public long getCurrViewAccessTime() {
        return mSharedPreferencesManager.getLong(KEY_CURR_VIEW_ACCESS_TIME);
    }
}
