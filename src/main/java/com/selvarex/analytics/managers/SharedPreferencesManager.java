/*
 * The file handle and a single editor live in static fields set by the first getInstance call;
 * every put commits straight away, so the value is on disk when the call returns, and gets fall
 * back to "" or 0 for missing keys. Puts return the instance, so calls can be chained.
 */
package com.selvarex.analytics.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A singleton class for easy and quick access to shared preferences.
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager sInstance;
    private static SharedPreferences sSharedPreferences;
    private static SharedPreferences.Editor sPreferencesEditor;
    public static final String FILENAME = ".voyagerAnalyticsPref";

    private SharedPreferencesManager(Context context) {
        sSharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        sPreferencesEditor = sSharedPreferences.edit();
    }

    /**
     * Only the first call's context opens the file; contexts passed later are ignored.
     */
    public static SharedPreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesManager(context);
        }
        return sInstance;
    }

    /*
     * Provide setter and getter methods for common datatypes.
     */

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sSharedPreferences.getString(key, defaultValue);
    }

    public SharedPreferencesManager putString(String key, String value) {
        sPreferencesEditor.putString(key, value);
        // commit writes synchronously, unlike apply.
        sPreferencesEditor.commit();
        return sInstance;
    }

    public Long getLong(String key) {
        return getLong(key, (long) 0);
    }

    /**
     * defaultValue is unboxed for SharedPreferences.getLong, so a null default throws
     * NullPointerException.
     */
    public Long getLong(String key, Long defaultValue) {
        return sSharedPreferences.getLong(key, defaultValue);
    }

    public SharedPreferencesManager putLong(String key, Long value) {
        sPreferencesEditor.putLong(key, value);
        sPreferencesEditor.commit();
        return sInstance;
    }
}
