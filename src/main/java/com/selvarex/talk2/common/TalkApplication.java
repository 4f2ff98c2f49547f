/*
 * Application subclass that, at process start, sets up Fabric crash and event reporting, logging,
 * the helper singleton, Tag Manager, a main-thread handler and the default Calligraphy font. It
 * also holds the shared sleep timer and task: SipBaseFragmentActivity schedules them on pause and
 * cancels them on resume through cancelSleepTimer.
 */
package com.selvarex.talk2.common;

import android.content.pm.PackageManager;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.tagmanager.TagManager;
import com.selvarex.talk2.R;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

import org.fenvavia.ngn.NgnApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/** Custom application class */
public class TalkApplication extends NgnApplication {

    static final String tag = TalkApplication.class.getSimpleName();

    /* class fields */
    private static HelperEngine helperEngine;
    private static TagManager tagManager;
    public static String packageName;
    public static String versionName;

    /**
     * Package-private so SipBaseFragmentActivity can replace them; both stay null until the first
     * onPause schedules a sleep task.
     */
    static Timer sleepTimer;
    static TimerTask sleepTask;
    static Handler handler;


    private PreferencesHelper preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        //initialize Fabric to use Crashlytics and answers
        Fabric.with(this, new Crashlytics(), new Answers());

        TalkLog.logRelease();
        TalkLog.enableLogging();

        helperEngine = HelperEngine.getInstance(this);

        // look up the package version once app starts
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            TalkLog.debugTagged(tag, e.getMessage());
        }

        tagManager = TagManager.getInstance(this);
        tagManager.setVerboseLoggingEnabled(true);

        // Created in onCreate, which runs on the main thread, so runnables posted through it run
        // there.
        handler = new Handler();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build());

        preferences = PreferencesHelper.getInstance(this);

    }

    public static HelperEngine getHelperEngine() {
        return helperEngine;
    }

    /**
     * Cancels the task and purges cancelled tasks from the timer's queue, but keeps the timer
     * itself alive; it does nothing for a field that is still null.
     */
    public static void cancelSleepTimer() {
        if (sleepTask != null)
            sleepTask.cancel();
        if (sleepTimer != null)
            sleepTimer.purge();
    }
}
