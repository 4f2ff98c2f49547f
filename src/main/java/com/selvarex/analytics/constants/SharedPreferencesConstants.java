/*
 * Defines fixed key strings, each a readable label, for storing the analytics application key, the
 * current username, and the current view and session access times.
 */
package com.selvarex.analytics.constants;

public class SharedPreferencesConstants {
    public final static String KEY_VOYAGER_ANALYTICS_APPLICATION_KEY = "Key Voyager Analytics Application Key";
    public final static String KEY_VOYAGER_ANALYTICS_CURRENT_USERNAME = "Key Voyager Analytics Current Username";
    public final static String KEY_VOYAGER_ANALYTICS_CURRENT_VIEW_ACCESS_TIME = "Key Voyager Analytics Current View Access Time";
    public final static String KEY_VOYAGER_ANALYTICS_CURRENT_SESSION_ACCESS_TIME = "Key Voyager Analytics Current Session Access Time";
}
