package com.selvarex.talk2;

import android.app.Application;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.answers.Answers;
import com.selvarex.analytics.main.Analyzer;
import com.selvarex.talk2.common.AppComponents;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.api.client.ApiClient;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.data.api.session.ContextHolder;
import com.selvarex.talk2.data.api.session.ResultBroadcaster;
import com.selvarex.talk2.inappbilling.purchase.BillingManager;

import java.util.Timer;
import java.util.TimerTask;

/** Custom application class */
public class TalkApplication extends Application {

    static final String TAG = TalkApplication.class.getSimpleName();

    /**
     * The one setting that points every server address at another machine, e.g.
     * "http://127.0.0.1:8080". Without it the code's own addresses stay.
     */
    public static final String SERVER_SETTING = "talk2.server";

    private static TalkApplication instance;

    /** JID of the conversation that is open on screen, or null. */
    public static String activeSessionKey;

    /**
     * Scheduled by SipBaseActivity when the app leaves the foreground; null until then.
     */
    public static Timer sessionTimer;
    public static TimerTask sessionTimerTask;
    static Handler handler;

    public AppPreferences appPreferences;
    public Analyzer sessionAnalytics;
    public Answers eventTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Application.onCreate runs on the main thread, so this handler posts to the main looper.
        handler = new Handler();
        appPreferences = AppPreferences.getInstance(this);

        AppComponents components = getCommonComponent();
        sessionAnalytics = components.analyzer;
        eventTracker = components.eventTracker;

        // The base URL is read when ApiRequester's fields initialise, so it is set first.
        ApiClient.baseUrl = address(ApiClient.baseUrl);
        ApiRequester requester = ApiRequester.getInstance();
        requester.context = this;
        requester.preferences = appPreferences;
        requester.sessionStore = new ContextHolder(appPreferences);
        requester.broadcaster = new ResultBroadcaster(LocalBroadcastManager.getInstance(this));
        requester.billingService = BillingManager.getInstance(this);
    }

    public static TalkApplication getInstance() {
        return instance;
    }

    public static AppComponents getCommonComponent() {
        return AppComponents.getInstance(instance);
    }

    /**
     * Returns url with its scheme, host and port replaced by the server setting, when one is set.
     */
    public static String address(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Returns the host of the server setting, or host when none is set.
     */
    public static String host(String host) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty()) {
            return host;
        }
        return android.net.Uri.parse(server).getHost();
    }

    /**
     * Both fields are null until a task has been scheduled. Purge drops cancelled tasks, but the
     * timer thread stays alive.
     */
    public void cancelSessionTimer() {
        if (sessionTimerTask != null)
            sessionTimerTask.cancel();
        if (sessionTimer != null)
            sessionTimer.purge();
    }
}
