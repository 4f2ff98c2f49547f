// Stand-in for Crashlytics (Fabric), which no registry serves: only the member the app calls.
// Log lines go to the platform log instead of a crash report.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String message) {
        Log.d("Crashlytics", message);
    }
}
