/*
 * Activity base that starts HockeyApp crash reporting and tracking each time the screen resumes,
 * and stops tracking when it pauses, logging both steps under the class name tag.
 */
package com.selvarex.talk2.common;

import android.support.v7.app.AppCompatActivity;

import com.selvarex.talk2.utility.HockeyAppUtility;
import com.selvarex.talk2.utility.TalkLog;

/** Base activity class that enable HockeyApp check and tracking */
public class BaseActivity extends AppCompatActivity {

    private static final String tag = BaseActivity.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        HockeyAppUtility.startCrashReporting(this);
        HockeyAppUtility.startTracking(this);
        TalkLog.debugTagged(tag, "[Started HockeyApp crashManager]");
    }

    @Override
    public void onPause() {
        // Only tracking is stopped on pause; crash reporting has no matching stop call here.
        super.onPause();
        HockeyAppUtility.stopTracking(this);
        TalkLog.debugTagged(tag, "[Closed HockeyApp crashManager]");
    }
}
