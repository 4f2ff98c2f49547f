// Stand-in for Answers (Fabric's event tracker), which no registry serves: only the members the
// app calls. Events are written to the platform log and sent nowhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }
}
