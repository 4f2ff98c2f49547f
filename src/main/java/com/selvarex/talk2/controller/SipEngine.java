/*
 * Extends the NGN engine as a lazily created singleton and gives the base class a history
 * listener. That listener writes audio call events to the call log as SQL statements and raises a
 * notification for missed calls. The engine also acts as a predicate that matches chat MSRP
 * sessions. While the engine is started, it can post one ongoing notification that opens the call
 * screen.
 */
package com.selvarex.talk2.controller;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.CallScreenActivity;
import com.selvarex.talk2.database.dao.CallLogDao;
import com.selvarex.talk2.utility.NotificationUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

import java.util.Map;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.NgnNativeService;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.services.impl.NgnHistoryService.HistoryServiceListener;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnMsrpSession;
import org.fenvavia.ngn.utils.NgnPredicate;

/**
 * Starts the SIP stack
 */
public class SipEngine extends NgnEngine implements NgnPredicate {

    static final String TAG = SipEngine.class.getCanonicalName();

    /**
     * Handed to the base constructor, so every engine instance reports history changes here; only
     * addEvent does work beyond logging.
     */
    protected static HistoryServiceListener historyListener =
            new HistoryServiceListener() {

                @Override
                public void updateEvent(NgnHistoryEvent event) {
                    TalkLog.log(TAG, "update event");
                    NgnApplication.getContext();
                }

                @Override
                public void deleteEvents(NgnPredicate<NgnHistoryEvent> predicate) {
                    TalkLog.log(TAG, "delete events");
                    NgnApplication.getContext();
                }

                @Override
                public void deleteEvent(long id) {
                    TalkLog.log(TAG, "delete event");
                    NgnApplication.getContext();
                }

                @Override
                public void deleteEvent(int position) {
                }

                @Override
                public void deleteEvent(NgnHistoryEvent event) {
                }

                @Override
                public void clear() {
                    TalkLog.log(TAG, "clear");
                    NgnApplication.getContext();
                }

                @Override
                public void addEvent(NgnHistoryEvent event) {
                    TalkLog.log(TAG, "addEvent " + event.getMediaType());
                    Context ctx = NgnApplication.getContext();
                    // Only Audio and AudioT140 events reach the call log; the missed-call check
                    // below runs for every media type.
                    if (event.getMediaType().equals(NgnMediaType.Audio)
                            || event.getMediaType().equals(NgnMediaType.AudioT140))
                        logCallEvent(ctx, event);
                    // Missed calls show a notification built from the number that extractNumber
                    // takes from the remote party.
                    if (NgnHistoryEvent.StatusType.Missed.equals(event
                            .getStatus())) {
                        TalkLog.logMessage("MISSED CALL");
                        NotificationUtility.showMissedCallNotification(ctx,
                                Utility.extractNumber(
                                        event.getRemoteParty()));
                    }
                }
            };

    public static void logCallEvent(Context ctx, NgnHistoryEvent mEvent) {
        // The start time becomes text by string concatenation, so a start time of 1000 is stored
        // as "1000". Every row is written with the fixed status "status_pending" as its fourth
        // value.
        String timeStamp = mEvent.getStartTime() + "";
        String mobileNumber = Utility.extractNumber( mEvent.getRemoteParty());
        String callStatus = mEvent.getStatus().toString();
        String rawSQLStatement = CallLogDao.buildStatement(mobileNumber, callStatus,
                timeStamp, "status_pending");
        CallLogDao.executeStatement(ctx, rawSQLStatement);
    }

    @Override
    public boolean apply(Object arg0) {
        // The argument is cast to an MSRP session, so passing another type throws
        // ClassCastException; null gives false.
        NgnMsrpSession session = (NgnMsrpSession) arg0;
        return session != null && NgnMediaType.isChat(session.getMediaType());
    }

    public static NgnEngine obtainEngine() {
        // sInstance is inherited from NgnEngine, so this engine is created only if no engine
        // exists yet.
        if (sInstance == null) {
            sInstance = new SipEngine();
        }
        return sInstance;
    }

    public SipEngine() {
        // Passes the shared history listener so call history updates reach the call log code
        // above.
        super(historyListener);
    }


    @Override
    public boolean start() {
        return super.start();
    }

    @Override
    public boolean stop() {
        return super.stop();
    }

    @Override
    public Map<String, String> getArguments() {
        return null;
    }

    @Override
    public Class<? extends NgnNativeService> getNativeServiceClass() {
        return NgnNativeService.class;
    }

    /**
     * Show notification using default title
     *
     * @param resId               The small icon resource of the notification
     * @param notifText           Notification content text
     */
    public final void showNotificationDefaultTitle(final int resId,
                                             final String notifText) {
        // Uses the app_name string as the notification title.
        showNotification(resId, NgnApplication.getContext().getString(
                R.string.app_name), notifText);
    }

    /**
     * Shows an ongoing notification that opens the call screen, only while
     * the engine is started.
     */
    public final void showNotification(final int resId,
                                  final String tickerText, final String notifText) {

        // Nothing is posted unless the engine has been started.
        if (mStarted) {
            Notification.Builder builder = new Notification.Builder(
                    TalkApplication.getContext())
                    .setSmallIcon(resId)
                    .setWhen(System.currentTimeMillis());

            // Although named contentTitle, this string becomes the content text. For example, "In
            // call" with two AV sessions gives "In call (2)", while tickerText becomes the title.
            final String contentTitle = String.format("%s (%d)", notifText,
                    NgnAVSession.getSize());

            Intent intent = new Intent(TalkApplication.getContext(),
                    CallScreenActivity.class);

            // The same number is used as the request code and the notification id, so each call
            // replaces the earlier notification. FLAG_UPDATE_CURRENT reuses the existing
            // PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(
                    TalkApplication.getContext(),
                    19833892, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT))
                    .setContentTitle(tickerText)
                    .setContentText(contentTitle);

            final Notification notif = builder.build();
            // Marks the notification as ongoing, so the user cannot clear it.
            notif.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotifManager.notify(19833892, notif);
        }
    }
}
