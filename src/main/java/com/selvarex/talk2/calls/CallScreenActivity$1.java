/*
 * Chronometer tick listener that reports one "CALL-Received" event to Answers once at least one
 * second has passed since the chronometer's base, then removes itself so the event is logged only
 * once per registration.
 */
package com.selvarex.talk2.calls;

import android.os.SystemClock;
import android.widget.Chronometer;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvarex.talk2.utility.TalkLog;

class CallScreenActivity$1 implements Chronometer.OnChronometerTickListener {
    final CallScreenActivity activity;

    CallScreenActivity$1(CallScreenActivity callScreenActivity) {
        this.activity = callScreenActivity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Elapsed time is measured against the base; with a base of 5000 and a clock of 6200, 1200
        // ms have passed, which meets the 1000 ms threshold and fires the event.
        long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
        TalkLog.debug(">>>>>Chronometer:" + elapsedMillis);
        if (elapsedMillis >= 1000) {
            Answers.getInstance().logCustom(new CustomEvent("CALL-Received"));
            chronometer.setOnChronometerTickListener(null);
        }
    }
}
