/*
 * Customises the SIP engine service. It creates the engine lazily and builds the notification
 * shown while a call keeps the service in the foreground. Call events move the service into and
 * out of the foreground, hold a partial wake lock from an incoming call until a release, launch
 * the call screen, and drive a one-second elapsed-time ticker while connected. On release they
 * write a call log row and show a missed-call notice or error toasts. Registration events update
 * the shared SIP connected flag, and a local "sip.logout" broadcast unregisters the engine.
 */
package com.selvarex.talk2.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.widget.Toast;

import com.gartevex.sip.EngineBase;
import com.gartevex.sip.SipCall;
import com.gartevex.sip.SipProfile;
import com.gartevex.sip.SipService;
import com.gartevex.sip.support.SipEngine;
import com.selvarex.talk2.R;
import com.selvarex.talk2.calls.activity.CallScreenActivity;
import com.selvarex.talk2.common.calls.ElapsedTimer;
import com.selvarex.talk2.common.calls.TickListener;
import com.selvarex.talk2.common.util.MessageNotifier;
import com.selvarex.talk2.common.util.SipStatusNotifier;
import com.selvarex.talk2.data.database.provider.CallLogProvider;
import com.selvarex.talk2.data.database.resolver.CallLogValues;

import java.util.concurrent.TimeUnit;

public class Talk2SipService extends SipService {

    private static final String logTag = Talk2SipService.class.getSimpleName();
    /**
     * Replaced by a new timer on every connected event and cancelled on release; null until the
     * first call connects.
     */
    public ElapsedTimer callTimer;
    /**
     * Given to each new ElapsedTimer at connect time, so a listener assigned mid-call only reaches
     * the next call's timer.
     */
    public TickListener tickListener;

    // Kept across call events so the lock acquired on an incoming call is the one released later
    private PowerManager.WakeLock partialWakeLock;

    /**
     * Acts only when an engine exists. The static prepareUnregister is invoked before the engine
     * itself unregisters.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("sip.logout")) {
                SipState sipState = Talk2SipService.this.state;
                if (sipState.service.engine != null) {
                    SipService.prepareUnregister();
                    sipState.service.engine.unregister();
                }
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sip.logout");
        // Registered with the local broadcast manager, so only in-process broadcasts sent through
        // it arrive; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
    }

    @Override
    public final EngineBase createEngine() {
        // Creates the engine once and returns the same instance on later calls.
        if (engine == null) {
            engine = new SipEngine(this);
        }
        return engine;
    }

    @Override
    public final Notification createNotification() {
        Resources res = getResources();
        String title = res.getString(R.string.brandx_string_app_name);
        // Requires lastCall to be set. Any direction other than the incoming constant is shown as
        // outgoing.
        String textTitle = lastCall.callDirection.equals("com.gartevex.sip.incoming") ? "Incoming call in progress..."
                : "Outgoing call in progress...";
        Intent notificationIntent = new Intent(this, CallScreenActivity.class);
        // These flags bring an existing call screen to the top instead of stacking a new one.
        // NEW_TASK allows starting it from a service context.
        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated notifications share one
        // PendingIntent, updated in place.
        final PendingIntent contentIntent = PendingIntent
                .getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(textTitle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setContentIntent(contentIntent)
                .build();
        return notification;
    }


    @Override
    public final void onCallEvent(Context context, String action, SipCall call) {
        // The base class handles the event first, and the app-specific steps below follow it.
        super.onCallEvent(context, action, call);
        // The lock is created once per service instance and reused, so a release always targets
        // the object acquired on an incoming call.
        if (partialWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Talk2IncomingCall");
        }
        switch (action) {
            case "com.gartevex.sip.call.outgoing_init":
                goForeground();
                break;
            case "com.gartevex.sip.call.incoming_received":
                // Acquired without a timeout, so it stays held until a released event lets it go.
                partialWakeLock.acquire();
                goForeground();
                // The call screen receives the event name as its intent action.
                final Intent intent = new Intent(context, CallScreenActivity.class);
                intent.setAction(action);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            case "com.gartevex.sip.call.connected":
                // The start time uses elapsed realtime, which wall-clock changes do not affect. A
                // delay of 0 and a period of 1000 ms give a tick at once and then one per second,
                // at 0, 1, 2 s after connect.
                callTimer = new ElapsedTimer(tickListener);
                callTimer.startTime = SystemClock.elapsedRealtime();
                callTimer.scheduledTask = callTimer.scheduler.scheduleAtFixedRate(callTimer.postTickRunnable, 0,
                        1000L, TimeUnit.MILLISECONDS);
                break;
            case "com.gartevex.sip.call.released":
                // Outgoing calls never acquire the lock, so isHeld guards the release; releasing a
                // lock that is not held throws.
                if (partialWakeLock.isHeld()) {
                    partialWakeLock.release();
                }
                if (callTimer != null && callTimer.scheduledTask != null) {
                    // cancel(true) also interrupts a tick that is running at that moment.
                    callTimer.scheduledTask.cancel(true);
                }
                goBackground();
                if (call != null) {
                    call.toString();
                    String status;
                    String typeCallLog;
                    // An incoming call that timed out counts as missed. An outgoing call with the
                    // same result is logged as Outgoing, and a direction that is neither constant
                    // is logged as Failed. Every branch sets status_pending.
                    if (call.result.equals("com.gartevex.sip.call.result.missed")
                            || (call.result.equals("com.gartevex.sip.call.result.failed.request_timeout")
                            && call.callDirection.equals("com.gartevex.sip.incoming"))) {
                        typeCallLog = "Missed";
                        status = "status_pending";
                    } else {
                        if (call.callDirection.equals("com.gartevex.sip.outgoing")) {
                            typeCallLog = "Outgoing";
                        } else if (call.callDirection.equals("com.gartevex.sip.incoming")) {
                            typeCallLog = "Incoming";
                        } else {
                            typeCallLog = "Failed";
                        }
                        status = "status_pending";
                    }
                    new StringBuilder("Status:").append(call.result).append(" | Call log type: ").append(typeCallLog);
                    // The call timestamp is stored as its decimal string, so 1500 becomes "1500".
                    ContentValues values = CallLogValues.buildValues(call.remoteUser, typeCallLog,
                            Long.toString(call.timestamp), status);
                    getContentResolver().insert(CallLogProvider.CONTENT_URI, values);
                    // The row is written in every case, but only a missed call also raises a
                    // notification.
                    if (typeCallLog.equals("Missed")) {
                        MessageNotifier.showMissedCallNotification(getApplicationContext(), call.remoteUser);
                    }

                    if (call.result.equals("com.gartevex.sip.call.result.failed.network_not_supported")) {
                        // Posted to the main looper so the toast is shown from the main thread,
                        // whichever thread delivers the event.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public final void run() {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.brandx_string_network_not_supported_title),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // These results differ from the one checked above, so at most one of the two
                    // toasts appears per call.
                    if (call.result.equals("com.gartevex.sip.call.result.failed.service_unavailable")
                            || call.result.equals("com.gartevex.sip.call.result.unknown")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public final void run() {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.brandx_string_title_cannot_make_call),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public final void onRegistrationEvent(Context context, String action, SipProfile sipProfile) {
        super.onRegistrationEvent(context, action, sipProfile);
        // None, in progress and failed all mark SIP as disconnected, and only ok marks it
        // connected. Any other action leaves the flag as it was.
        switch (action) {
            case "com.gartevex.sip.registration.none":
            case "com.gartevex.sip.registration.in_progress":
            case "com.gartevex.sip.registration.failed":
                SipStatusNotifier.getInstance(context).setSipConnected(false);
                break;
            case "com.gartevex.sip.registration.ok":
                SipStatusNotifier.getInstance(context).setSipConnected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task ends the current call through the engine and drops foreground
        // state; engine must already exist here.
        engine.terminateCall();
        goBackground();
    }
}
