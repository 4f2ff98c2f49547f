/*
 * Turns activity starts and stops into analytics sessions and page views, and method calls into
 * events, saving each record to a local database through the DAO objects on AsyncTask background
 * threads. startSession either continues the current session or begins a new one, then opens and
 * queues a view; endSession closes the oldest queued view and notes the time for the next
 * startSession's 30-second test. startSession writes the current username, session and view under
 * the object lock, and sendAnalytics copies them under the same lock before calling the request
 * manager.
 */
package com.selvarex.analytics.main;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvarex.analytics.data.EventDAO;
import com.selvarex.analytics.data.SessionDAO;
import com.selvarex.analytics.data.UsernamesDAO;
import com.selvarex.analytics.data.ViewDAO;
import com.selvarex.analytics.managers.AnalyticsSharedDataManager;
import com.selvarex.analytics.models.AnalyticsEvent;
import com.selvarex.analytics.models.AnalyticsSession;
import com.selvarex.analytics.models.AnalyticsView;
import com.selvarex.analytics.network.AnalyticsRequestManager;
import com.selvarex.analytics.utilities.AlarmUtils;
import com.selvarex.analytics.utilities.DateUtils;
import com.selvarex.analytics.utilities.StringUtils;
import com.selvarex.analytics.utilities.VoyagerAnalyticsLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public class Analyzer {
    private static final String TAG = Analyzer.class.getSimpleName();

    /**
     * 30 * 1000 = 30000, in the units DateUtils.getCurrentTime returns; a gap longer than this
     * since the last endSession, with no view still open, starts a new session.
     */
    private static final long CONTINUE_SESSION_TIME = 30 * 1000;

    private SessionDAO mSessionDAO;
    private UsernamesDAO mUsernamesDAO;
    private ViewDAO mViewDAO;
    private EventDAO mEventDAO;
    private AnalyticsRequestManager mRequestManager;
    private AnalyticsSharedDataManager mAnalyticsSharedDataManager;

    private String mCurrUsername;
    private AnalyticsSession mCurrSession;
    private AnalyticsView mCurrView;
    /**
     * Views opened by startSession and not yet ended, oldest first; each endSession takes the
     * head, so after starting A then B, the first endSession closes A's view.
     */
    private Queue<AnalyticsView> mViewQueue;
    /**
     * Timed events in progress, keyed by event name, so a second startTimedEvent with the same
     * name replaces the first.
     */
    private HashMap<String, AnalyticsEvent> mCurrTimedEvents;

    /**
     * Time of the last endSession; starting at 0 makes elapsedTime on the first startSession equal
     * to the current time, which for any clock reading past 30000 opens a new session.
     */
    private long mPrevEndTime;

    /**
     * disableLogging is inverted for the log switch; the application key is stored in shared
     * preferences and handed to the request manager, and the send alarm is scheduled each time an
     * Analyzer is built.
     */
    public Analyzer(Context context, String applicationKey, boolean disableLogging) {
        VoyagerAnalyticsLog.enableLogging(!disableLogging);

        mAnalyticsSharedDataManager = new AnalyticsSharedDataManager(context);
        mAnalyticsSharedDataManager.setApplicationKey(applicationKey);

        mUsernamesDAO = new UsernamesDAO(context);
        mSessionDAO = new SessionDAO(context);
        mViewDAO = new ViewDAO(context);
        mEventDAO = new EventDAO(context);

        mRequestManager = new AnalyticsRequestManager(context, applicationKey);

        // Placeholder username, session and view keep these fields non-null before the first
        // startSession, so events logged earlier use the placeholder session's utmb.
        mCurrUsername = "";
        mCurrSession = new AnalyticsSession();
        mCurrView = new AnalyticsView();
        mViewQueue = new LinkedList<>();
        mCurrTimedEvents = new HashMap<>();
        mPrevEndTime = 0;

        // Set send analytics to server alarm
        AlarmUtils.setSendAnalyticsAlarm(context);

        VoyagerAnalyticsLog.d(TAG, "Analyzer is constructed");
    }

    public void startSession(Activity activity) {
        // Passing the stored username means the username test cannot trigger, so only the
        // 30-second gap can start a new session.
        startSession(activity, mCurrUsername);
    }

    public synchronized void startSession(Activity activity, String username) {
        long currTime = DateUtils.getCurrentTime();
        // Example: last end at 100000 and now 135000 gives 35000, which exceeds 30000 and starts a
        // new session if no view is open; now 125000 gives 25000 and the session continues.
        long elapsedTime = currTime - mPrevEndTime;

        String currUsername;
        // TextUtils.isEmpty treats null and "" alike, so both compare equal to the initial empty
        // username and do not by themselves force a new session.
        if (TextUtils.isEmpty(username)) {
            currUsername = "";
        } else {
            currUsername = username;
        }

        // Need to start a new session if
        // 1. Username switches
        // 2. View queue is empty + x seconds has passed since the previous session ended
        if (!mCurrUsername.equals(currUsername)
                || (mViewQueue.isEmpty() && elapsedTime > CONTINUE_SESSION_TIME)) {

            mAnalyticsSharedDataManager.setCurrUsername(currUsername);
            mAnalyticsSharedDataManager.setCurrSessionAccessTime(currTime);

            // Timed events are dropped only on a user switch; after a timeout for the same user
            // they survive and still carry the utmb of the session they began in.
            if (!mCurrUsername.equals(currUsername)) {
                mCurrUsername = currUsername;
                mCurrTimedEvents.clear();
            }

            // Each session gets a new object, since startSessionAsync keeps this reference rather
            // than a copy.
            mCurrSession = new AnalyticsSession();
            mCurrSession.accessTime = currTime;
            mCurrSession.userName = currUsername;
            // Views and events created from now on copy this utmb, which links them to the session
            // row in the database.
            mCurrSession.utmb = StringUtils.generateUTMB();

            // Save username and session to database
            new startSessionAsync(mCurrUsername, mCurrSession).execute();
        }

        // Start a new view
        mAnalyticsSharedDataManager.setCurrViewAccessTime(currTime);
        String currTimeString = DateUtils.getGMTTimeString(currTime);
        String currPage = activity.getClass().getSimpleName();
        // The view takes the current session's utmb whether or not a new session began, so views
        // started within the window join the running session; its duration stays 0 until
        // endSession.
        AnalyticsView view = new AnalyticsView(currTime, currUsername, mCurrSession.utmb, currTimeString, currPage, 0);
        // mCurrView receives a field copy for sendAnalytics to read, while the queued object is
        // the one endSession later gives a duration.
        mCurrView.copy(view);
        mViewQueue.offer(view);
    }

    /**
     * The end time is recorded even when no view is open. Duration is end minus start: a view
     * opened at 50000 and ended at 62000 is saved with 12000.
     */
    public void endSession() {
        long currTime = DateUtils.getCurrentTime();

        mPrevEndTime = currTime;
        AnalyticsView view = mViewQueue.poll();
        if (view != null) {
            // Calculate view duration
            view.duration = currTime - view.accessTime;

            // Save view to database
            new endSessionAsync(view).execute();
        }
    }

    public String getUserName() {
        return mCurrUsername;
    }

    public void logEvent(String event) {
        logEvent(event, new HashMap<String, String>());
    }

    /**
     * The payload map becomes a JSON string; the event is saved at once with duration 0 under the
     * current username and session utmb.
     */
    public void logEvent(String event, Map<String, String> payloadMap) {
        long currTime = DateUtils.getCurrentTime();
        String currTimeString = DateUtils.getGMTTimeString(currTime);

        JSONObject payloadJson = new JSONObject(payloadMap);

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(
                currTime, mCurrUsername, mCurrSession.utmb, currTimeString, event, payloadJson.toString(), 0);
        new saveEventToDBAsync(analyticsEvent).execute();
    }

    public void startTimedEvent(String event) {
        startTimedEvent(event, new HashMap<String, String>());
    }

    /**
     * The event is held only in memory and is not saved unless endTimedEvent is called with the
     * same name.
     */
    public void startTimedEvent(String event, Map<String, String> payloadMap) {
        long currTime = DateUtils.getCurrentTime();
        String currTimeString = DateUtils.getGMTTimeString(currTime);

        JSONObject payloadJson = new JSONObject(payloadMap);

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(
                currTime, mCurrUsername, mCurrSession.utmb, currTimeString, event, payloadJson.toString(), 0);
        mCurrTimedEvents.put(event, analyticsEvent);
    }

    /**
     * Unknown names, or names already ended, are ignored; the duration runs from the
     * startTimedEvent call to now.
     */
    public void endTimedEvent(String event) {
        AnalyticsEvent analyticsEvent = mCurrTimedEvents.get(event);
        if (analyticsEvent != null) {
            mCurrTimedEvents.remove(event);

            long currTime = DateUtils.getCurrentTime();
            analyticsEvent.duration = currTime - analyticsEvent.accessTime;
            new saveEventToDBAsync(analyticsEvent).execute();
        }
    }

    public void sendAnalyticsToServer() {
        new sendAnalyticsToServerAsync().execute();
    }

    /**
     * Each task writes one record on a background thread; a DAO result of -1 is only logged as an
     * error, with no retry.
     */
    private class saveEventToDBAsync extends AsyncTask<Void, Void, Void> {

        private AnalyticsEvent event;

        public saveEventToDBAsync(AnalyticsEvent event) {
            this.event = event;
        }

        @Override
        protected Void doInBackground(Void... params) {
            long utmb = mEventDAO.saveEventToDB(event);
            if (utmb != -1) {
                VoyagerAnalyticsLog.d(TAG, "Event " + event.event + " is successfully saved in database");
            } else {
                VoyagerAnalyticsLog.d(TAG, "Error logging event " + event.event);
            }
            return null;
        }
    }

    private class endSessionAsync extends AsyncTask<Void, Void, Void> {

        private AnalyticsView view;

        public endSessionAsync(AnalyticsView view) {
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... params) {
            long utmb = mViewDAO.saveViewToDB(view);
            if (utmb != -1) {
                VoyagerAnalyticsLog.d(TAG, "View " + view.page + " is successfully saved in database");
            } else {
                VoyagerAnalyticsLog.d(TAG, "Error logging event " + view.page);
            }
            return null;
        }
    }

    /**
     * The username is saved before the session because sessions_table references
     * users_table.username; a -1 for the user is logged as a likely duplicate, since that column
     * is UNIQUE.
     */
    private class startSessionAsync extends AsyncTask<Void, Void, Void> {

        private String userName;
        private AnalyticsSession session;

        public startSessionAsync(String userName, AnalyticsSession session) {
            this.userName = userName;
            this.session = session;
        }

        @Override
        protected Void doInBackground(Void... params) {
            long utmb = mUsernamesDAO.saveUsernameToDB(userName);
            if (utmb != -1) {
                VoyagerAnalyticsLog.d(TAG, "User " + userName + " is successfully saved in database");
            } else {
                VoyagerAnalyticsLog.d(TAG, "User " + userName + " may already exist in your database");
            }

            utmb = mSessionDAO.saveSessionToDB(session);
            if (utmb != -1) {
                VoyagerAnalyticsLog.d(TAG, "Session " + session.utmb + " is successfully saved in database");
            } else {
                VoyagerAnalyticsLog.d(TAG, "Error logging session " + session.utmb);
            }
            return null;
        }
    }

    /**
     * The three values are copied under the lock that startSession holds, and the request manager
     * call runs outside it so startSession is not blocked while sending.
     */
    private void sendAnalytics() {
        String username;
        long sessionAccessTime;
        long viewAccessTime;
        synchronized (this) {
            username = mCurrUsername;
            sessionAccessTime = mCurrSession.accessTime;
            viewAccessTime = mCurrView.accessTime;
        }
        boolean isSuccess = mRequestManager.sendAnalyticsToServer(
                username, sessionAccessTime, viewAccessTime);

        if (isSuccess) {
            VoyagerAnalyticsLog.d(TAG, "Analytics data successfully sent to server");
        } else {
            VoyagerAnalyticsLog.d(TAG, "Error sending analytics data");
        }
    }

    private class sendAnalyticsToServerAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            sendAnalytics();
            return null;
        }
    }
}
