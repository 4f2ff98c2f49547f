/*
 * Sets up the application once when it is created. It starts logging, creates the helper engine
 * singleton, sets up crash reporting with a report URI that includes the app version, gets the tag
 * manager, and creates a handler. Other code reaches this shared state through static accessors.
 * loadContainer relies on the tag manager set in onCreate, so it must be called after onCreate.
 * The static sleep timer and task are set elsewhere and stopped through cancelSleepTimer.
 */
package com.selvarex.talk2.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.selvarex.analytics.main.Analyzer;
import com.selvarex.talk2.R;
import com.selvarex.talk2.gtm.callbacks.GtmContainerLoadedCallback;
import com.selvarex.talk2.utility.TalkLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.annotation.ReportsCrashes;
import org.fenvavia.ngn.NgnApplication;

/**
 * TalkApplication class. Executes custom application behavior.
 *
 */

@ReportsCrashes(
        formKey = "",
        formUri = "http://acra.example/talk2/android/production"
)
public class TalkApplication extends NgnApplication {

    private static HelperEngine helperEngine;
    private static TagManager tagManager;
    private static ContainerHolder containerHolder;
    private static Analyzer analyzer;
    public static String appVersion;
    static Handler handler;
    public static Timer sleepTimer;
    public static TimerTask sleepTask;

    static final String TAG = TalkApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize logging tool
        TalkLog.init();
        TalkLog.start();

        // Initialize helpers
        helperEngine = HelperEngine.getInstance(this);

        // If the package lookup fails, the version stays empty and the report URI ends in a bare
        // "/v". Otherwise a versionName of "2.1" gives the base URI plus "/v2.1".
        String appVersion = "";
        try {
            appVersion = this.getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            TalkLog.log(TAG, e.getMessage());
        }

        // Initialize ACRA
        StringBuilder builder = new StringBuilder("http://acra.example/talk2/android/production");
        builder.append ("/v").append(appVersion);
        // Changes the current ACRA configuration and sets it back before init, so reports go to
        // the versioned URI.
        ACRAConfiguration config = ACRA.getConfig();
        config.setFormKey("");
        config.setFormUri(builder.toString());
        ACRA.setConfig(config);
        ACRA.init(this);

        tagManager = TagManager.getInstance(this);
        tagManager.setVerboseLoggingEnabled(true);

        // Made in onCreate, which runs on the main thread, so the handler is bound to the main
        // looper, and runnables posted to it run there.
        handler = new Handler();
    }

    public static Analyzer getAnalyzer(Context ctx){
        // Creates the analyzer on first use; while none exists yet, a null context gives null
        // back.
        if(analyzer == null && ctx != null)
            analyzer = new Analyzer(ctx, "Talk2");
        return analyzer;
    }

    public static HelperEngine getHelperEngine() {
        return helperEngine;
    }

    public static TagManager getTagManager() {
        return tagManager;
    }

    public static void setContainerHolder(ContainerHolder cH) {
        containerHolder = cH;
    }

    public static void cancelSleepTimer() {
        // Cancelling the task stops it from running again. purge then removes cancelled tasks from
        // the timer's queue. Either step is skipped if its field is null.
        if (sleepTask != null)
            sleepTask.cancel();

        if (sleepTimer != null)
            sleepTimer.purge();
    }

    public static void loadContainer() {
        // Asks for a saved or downloaded container first and falls back to the bundled raw
        // default. The result callback is given a two-second timeout.
        PendingResult<ContainerHolder> pendingResult =
                tagManager.loadContainerPreferNonDefault("GTM-XXXXXXX",
                        R.raw.talk_gtm_default);
        pendingResult.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder cHolder) {
                setContainerHolder(cHolder);
                Container container = cHolder.getContainer();
                Status status = cHolder.getStatus();
                // On failure, the holder is still stored, but no container callbacks or
                // availability listener are registered.
                if (!status.isSuccess()) {
                    Log.e(">>>", "GTM: failure loading container");
                } else {
                    setContainerHolder(cHolder);
                    GtmContainerLoadedCallback.registerCallbacks(container);

                    cHolder.setContainerAvailableListener(new GtmContainerLoadedCallback());
                }
            }
        }, 2, TimeUnit.SECONDS);
    }

}
