/*
 * Base Android service that owns a SIP engine supplied by a subclass and wires the engine's three
 * callbacks. Each callback republishes its registration, call or stats event as a local broadcast,
 * and the registration and call callbacks then call an overridable hook. onCreate must run first:
 * it builds the SipState and the engine, which the other methods reach through the shared engine
 * field; that field becomes null once released. onStartCommand starts the engine or handles a
 * shutdown request, and a connectivity receiver forwards network changes to the engine. Clients
 * bind through LocalBinder or use SipState to control calls.
 */
package com.gartevex.sip;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public abstract class SipService extends Service {
    private static final String TAG = SipService.class.getSimpleName();
    /**
     * getStateTag returns this simple name, SipState.
     */
    private static final String STATE_TAG = SipState.class.getSimpleName();
    public static String getStateTag() { return STATE_TAG; }

    /**
     * Null before onCreate and after onDestroy or releaseResources, which is why the methods after
     * onCreate test it before use.
     */
    public EngineBase engine;

    /**
     * One binder for the life of the service, returned by every onBind call.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Every startForeground call uses this id, so a later call replaces the shown notification
     * instead of adding another.
     */
    private final int notificationId = 37337;
    /**
     * Starts true, so registration changes re-post the notification only after goForeground.
     */
    private boolean inBackground = true;

    protected SipProfile profile = null;
    /**
     * Call most recently passed to the call listener, set after its broadcast is sent.
     */
    public SipCall lastCall;

    public SipService(){
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // State must exist before the listeners are set, because the registration listener writes
        // state.profile.
        state = new SipState();
        // createEngine must not return null here, because its listener fields are assigned
        // straight away.
        engine = createEngine();

        engine.registrationListener = new RegistrationListener() {
            @Override
            public final void onRegistrationChanged(final Context ctx, final String event, final SipProfile profile) {
                // The profile must be non-null, because its fields are read below. The state's
                // profile follows it, so callers of getProfile() see the current registration.
                SipService.this.profile = profile;
                state.profile = profile;

                // Re-posting under the same id lets createNotification show the new registration
                // status; this is skipped in background so the service is not made foreground.
                if (!inBackground) {
                    startForeground(notificationId, createNotification());
                }

                // dispatch broadcast to other components ...
                Intent intent = new Intent();
                intent.putExtra("com.gartevex.sip.profile.username", profile.username);
                intent.putExtra("com.gartevex.sip.profile.domain", profile.domain);
                intent.putExtra("com.gartevex.sip.profile.realm", profile.realm);
                intent.putExtra("com.gartevex.sip.profile.proxy", profile.proxy);
                intent.putExtra("com.gartevex.sip.profile.transport", profile.transport);
                intent.putExtra("com.gartevex.sip.profile.expiry", profile.expiry);
                intent.putExtra("com.gartevex.sip.profile.identity", profile.identity);

                // The action is the event string itself, so receivers filter on values such as
                // those in SipProfile.REGISTRATION_STATES.
                intent.setAction(event);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                // The hook runs after the broadcast is sent, with the same event and profile.
                SipService.this.onRegistrationEvent(ctx, event, profile);
            }
        };

        engine.callEventListener = new CallEventListener() {
            @Override
            public final void onCallEvent(final Context ctx, final String event, final SipCall call) {
                // dispatch broadcast to other components ...
                Intent intent = new Intent(call.state);
                // These keys mirror SipCall.fromIntent, which rebuilds the call on the receiving
                // side; the action is call.state, not the event argument.
                intent.putExtra("com.gartevex.sip.call.call.id", call.callId);
                intent.putExtra("com.gartevex.sip.call.remote.direction", call.callDirection);
                intent.putExtra("com.gartevex.sip.call.remote.username", call.remoteUser);
                intent.putExtra("com.gartevex.sip.call.remote.domain", call.remoteDomain);
                intent.putExtra("com.gartevex.sip.call.timestamp", call.timestamp);
                intent.putExtra("com.gartevex.sip.call.duration", call.duration);
                intent.putExtra("com.gartevex.sip.call.error_code", call.sipCode);
                intent.putExtra("com.gartevex.sip.call.phrase", call.phrase);
                // State is also put in as an extra, because fromIntent reads it from here, not
                // from the action.
                intent.putExtra("com.gartevex.sip.call.state", call.state);
                intent.putExtra("com.gartevex.sip.call.status", call.result);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                lastCall = call;

                // The hook gets the event argument unchanged, which can differ from the call.state
                // used as the action.
                SipService.this.onCallEvent(ctx, event, call);
            }
        };

        engine.callStatsListener = new CallStatsListener() {
            @Override
            public final void onCallStats(final Context ctx, final CallStats callStats) {
                // dispatch broadcast to other components ...
                Intent intent = new Intent("com.gartevex.sip.call_stats.updated");
                // Receivers read three float extras; the latency key is
                // com.gartevex.sip.call_latency, outside the call_stats prefix used by the other
                // two.
                intent.putExtra("com.gartevex.sip.call_stats.mos", callStats.mos);
                intent.putExtra("com.gartevex.sip.call_stats.loss", callStats.loss);
                intent.putExtra("com.gartevex.sip.call_latency", callStats.latency);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                // The call is bound statically, so it always runs the empty body in SipService,
                // whatever the concrete subclass.
                SipService.notifyStatsChanged();
            }
        };

        // Registered for the life of the service and paired with unregisterReceiver in onDestroy.
        IntentFilter connFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, connFilter);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);

        // Shares the instance lock with releaseResources; the null check and reset mean whichever
        // runs second skips stop and release.
        if (engine != null) {
            engine.stop();
            engine.release();
            engine = null;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // With START_STICKY a restart can pass a null intent, which takes the start branch.
        if (intent != null && intent.hasExtra("com.gartevex.sip.service.shutdown_service")){
            // shutdown command received:
            // stop foreground mode
            goBackground();

            // goBackground has already removed the notification; stopSelf only requests the stop,
            // so onDestroy releases the engine later, after the shutting_down broadcast is sent.
            stopSelf();

            Intent shutdownIntent = new Intent("com.gartevex.sip.service.shutting_down");
            LocalBroadcastManager.getInstance(this).sendBroadcast(shutdownIntent);
        }else {
            // A null engine here means it was already released, so the service stops itself, yet
            // the starting broadcast is still sent.
            if (engine != null)
                engine.start();
            else
                stopSelf();

            Intent startIntent = new Intent("com.gartevex.sip.service.starting");
            LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context ctx, final Intent intent) {
            // Each connectivity broadcast is forwarded without its extras being read.
            if (engine != null)
                engine.onNetworkChanged();
        }
    };

    /**
     * Called from onCreate.
     */
    public abstract EngineBase createEngine();

    /**
     * Empty hook; subclasses override it to react after the registration broadcast is sent.
     */
    public void onRegistrationEvent(final Context ctx, final String event, final SipProfile profile){ }

    /**
     * Empty hook; subclasses override it to react after the call broadcast and the lastCall
     * update.
     */
    public void onCallEvent(final Context ctx, final String event, final SipCall call){ }

    /**
     * Used by goForeground, and on registration changes while in foreground; subclasses supply the
     * notification.
     */
    public Notification createNotification(){ return null; }

    public static void notifyStatsChanged(){ }

    /**
     * Hook run before an unregistration; nothing needs preparing for this engine.
     */
    public static void prepareUnregister(){ }

    /**
     * Stops and releases the engine now, as onDestroy would; onDestroy then skips it.
     */
    public final synchronized void releaseResources(){
        if (engine != null) {
            engine.stop();
            engine.release();
            engine = null;
        }
    }

    /**
     * Created in onCreate; null until then.
     */
    public SipState state;

    /**
     * Inner class: each method reads the service's current engine field, so after release the call
     * controls below do nothing.
     */
    public class SipState{
        /**
         * Lets holders of the state reach the service that owns it.
         */
        public final SipService service = SipService.this;
        public Credentials credentials;
        public SipProfile profile;

        /**
         * Same effect as the start path of onStartCommand, without the starting broadcast.
         */
        public final void resumeEngine(){
            if (engine != null){
                engine.start();
            }
        }

        /**
         * Profile last delivered by the registration listener, or null before the first one.
         */
        public final SipProfile getProfile(){
            return profile;
        }

        /**
         * True only means an engine exists, not that start has been called.
         */
        public final boolean isEngineRunning(){
            return engine != null;
        }

        /**
         * Null when there is no engine or no current call.
         */
        public final SipCall getActiveCall(){
            return engine != null ? engine.getCurrentCall() : null;
        }

        public final void sendDTMF(char dtmf){
            if (engine != null){
                engine.sendDtmf(dtmf);
            }
        }

        /**
         * Like sendDTMF and the methods below, this forwards to the engine and does nothing once
         * the engine is released.
         */
        public final void answerCall(){
            if (engine != null){
                engine.acceptCall();
            }
        }

        public final void rejectCall(){
            if (engine != null){
                engine.declineCall();
            }
        }

        public final void releaseCall(){
            if (engine != null){
                engine.terminateCall();
            }
        }
    }

    /**
     * Broadcasts first, then sets the flag and calls stopForeground(true), which also removes the
     * notification.
     */
    public final void goBackground(){
        Intent intent = new Intent("com.gartevex.sip.service.mode_background");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        inBackground = true;
        stopForeground(true);
    }

    /**
     * Clears inBackground so later registration changes re-post the notification under the same
     * id.
     */
    public final void goForeground(){
        Intent intent = new Intent("com.gartevex.sip.service.mode_foreground");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        inBackground = false;
        startForeground(notificationId, createNotification());
    }


    /**
     * Returned from onBind; bound clients in the same process cast the binder and read service to
     * call the service directly.
     */
    public final class LocalBinder extends Binder {
        public final SipService service = SipService.this;
    }
}
