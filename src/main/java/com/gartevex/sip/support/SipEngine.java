/*
 * Wraps a Linphone core as a SIP engine for Android that allows one call at a time and sends audio
 * only. Each public operation hands its core work to one single-threaded scheduled executor. The
 * same executor also runs the repeating core.iterate task, so the engine's own use of the core
 * stays on one thread. The query methods submit a Callable and block the caller until the answer
 * comes back. Events from the core come back through the inner listener. It maps call and
 * registration states to string constants, drives the ringtone, audio focus and audio mode, and
 * passes SipCall, SipProfile and CallStats objects to the listeners inherited from the base class.
 * The core is built in the constructor, startIterate keeps the core iterating, and destroy ends
 * the engine for good.
 */
package com.gartevex.sip.support;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.gartevex.sip.CallStats;
import com.gartevex.sip.Credentials;
import com.gartevex.sip.EngineBase;
import com.gartevex.sip.SipCall;
import com.gartevex.sip.SipProfile;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.linphone.core.CallDirection;
import org.linphone.core.ErrorInfo;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneContent;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.LinphoneFriendList;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.Reason;
import org.linphone.core.SubscriptionState;

/**
 * Public methods never touch the core directly; they queue a Runnable or Callable on the executor.
 * That keeps the engine's core calls in submission order on one thread, alongside the iterate
 * loop.
 */
public class SipEngine extends EngineBase {

    private final static String TAG = SipEngine.class.getSimpleName();


    /**
     * Set once in the constructor and cleared only by the teardown task in destroy. Every queued
     * task checks it for null before use.
     */
    private LinphoneCore core;
    /**
     * Kept so that register can build auth info objects with the same factory that created the
     * core.
     */
    private LinphoneCoreFactory factory;
    /**
     * Handed to the core at creation, and removed again in destroy before the core is torn down.
     */
    private CoreListener listener;
    /**
     * Used to look up system services and passed to every listener callback. It is nulled in
     * destroy together with the core.
     */
    private Context context;
    /**
     * The system's default ringtone. It is played by the listener when an incoming call arrives,
     * because the core's own ring is switched off in the constructor.
     */
    private Ringtone ringtone;
    private AudioManager audioManager;
    private CallStats callStats;
    /**
     * The network type from the last CONNECTED check. It starts at -1, which no real type matches,
     * so the first connected check always toggles reachability.
     */
    private int lastNetworkType = -1;
    /**
     * Tracks whether audio focus is held for the current call. It stops focus from being requested
     * again on a repeated connected event, and it is reset when the call ends.
     */
    private boolean audioFocusGranted = false;
    /**
     * One thread for all core work: queued commands, blocking queries, the iterate loop and
     * teardown.
     */
    private ScheduledExecutorService executor;
    /**
     * Handle to the scheduled iterate task. startIterate replaces it only when it is null or
     * cancelled.
     */
    private ScheduledFuture iterateFuture;
    private Runnable iterateRunnable;

    /**
     * If the core cannot be created, the LinphoneCoreException is rethrown as
     * IllegalStateException. In that case the executor is never created, so the engine must not be
     * used.
     */
    public SipEngine(Context context) {


        this.context = context;

        // The installer supplies the file paths the core is configured with: the user and factory
        // config files, ringback, on-hold music and root CA.
        AssetInstaller installer = new AssetInstaller(this.context);

        this.factory = LinphoneCoreFactory.instance();

        this.factory.setDebugMode(false,"SipEngine.Core");

        try {

           this.listener = new CoreListener();
            this.core = LinphoneCoreFactory.instance().createLinphoneCore(this.listener, installer.userRcPath,
                installer.factoryRcPath, null, context);

            Log.i("VOS","Ringback file : " + installer.ringbackPath);
            Log.i("VOS","Play File : " + installer.onholdPath);

            // A null ring file turns off the core's own ringing; the listener plays the Android
            // ringtone instead.
            this.core.setRing(null);
            this.core.setRingback(installer.ringbackPath);
            this.core.setPlayFile(installer.onholdPath);
            this.core.setRootCA(installer.rootcaPath);

            this.core.enableKeepAlive(true);
            // Adaptive rate control is turned off. setMaxCalls(1) makes the core allow only one
            // call at a time, which matches the single current call that the other methods act on.
            this.core.enableAdaptiveRateControl(false);
            this.core.setMaxCalls(1);

            // The core is told the device's processor count, for example 8 on an eight-core phone.
            int cpuCount = Runtime.getRuntime().availableProcessors();
            this.core.setCpuCount(cpuCount);

            // The core's software echo canceller is used only when the device has no built-in one,
            // so the two never run together.
            if (this.core.hasBuiltInEchoCanceler()) {
              this.core.enableEchoCancellation(false);
            } else {
              this.core.enableEchoCancellation(true);
            }

            LinphoneDebugLog.logCoreState(this.core);
            LinphoneDebugLog.logCodecs(this.core);

            this.ringtone = RingtoneManager.getRingtone(context,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));


        } catch (LinphoneCoreException lce) {
          Log.e("VOS","But there was a problem : " + lce.getMessage());
          throw new IllegalStateException("SipEngine is not started due to a problem",lce);
        }

        // The executor is created before updateNetworkState, because that method queues its work
        // on it. Posting it here gives the core its first reachability state before any other task
        // can be queued.
        if (this.core != null) {
            this.executor = Executors.newSingleThreadScheduledExecutor();
            updateNetworkState();
            // Built here but not scheduled; nothing iterates the core until startIterate is
            // called.
            this.iterateRunnable = new Runnable() {

                int count = 0;

                @Override
                public final void run() {

                    // Rechecks the core on every tick because the teardown task in destroy may
                    // have set it to null.
                    if (SipEngine.this.core != null) {
                        SipEngine.this.core.iterate();
                    }
                }


            };

        }

        // Assigned after the core is running. The listener uses it only from call state events,
        // which arrive while the core is iterating.
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);



    }


    /**
     * Turns off registration on the current default proxy config. With no default config it does
     * nothing. An IllegalStateException thrown inside an executed task ends up in the executor's
     * internal future and does not reach the caller.
     */
    @Override
    public final void unregister() {


        executor.execute(new Runnable() {


            @Override
            public final void run() {

                if (SipEngine.this.core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }

                LinphoneProxyConfig lpc = core.getDefaultProxyConfig();

                if (lpc != null) {
                    Log.i(TAG, "User de-registered :" + lpc.getIdentity());
                    // Proxy config changes go between edit() and done(), so the core applies them
                    // as one update.
                    lpc.edit();
                    lpc.enableRegister(false);
                    lpc.done();
                }
            }
        });


    }

    /**
     * The digit is sent only while the core reports a call in progress. Otherwise it is silently
     * dropped.
     */
    @Override
    public final void sendDtmf(final char dtmf) {
        executor.execute(new Runnable() {

            @Override
            public final void run() {

                if (SipEngine.this.core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }

                if (SipEngine.this.core.isIncall()) {
                    Log.i(TAG, "Sending dtmf:" + dtmf);
                    SipEngine.this.core.sendDtmf(dtmf);
                }
            }
        });
    }


    /**
     * Null arguments are rejected on the caller's thread; everything else runs on the executor.
     * Registration results arrive later through registrationState, not through this method.
     */
    @Override
    public final void register(final Credentials credentials, final SipProfile profile) {

        if (profile == null || credentials == null) {
            throw new IllegalArgumentException("Registration parameters cannot be null");
        }

        executor.execute(new Runnable() {

            @Override
            public final void run() {

                try {

                    if (SipEngine.this.core == null) {
                        throw new IllegalStateException("Core is not initialized, try to restart the core");
                    }

                    // Clearing first leaves exactly one set of credentials in the core, so
                    // credentials from an earlier registration cannot be used for this one.
                    SipEngine.this.core.clearAuthInfos();
                    SipEngine.this.core.addAuthInfo(SipEngine.this.factory.createAuthInfo(
                            credentials.username,
                            credentials.password,
                            credentials.realm,
                            credentials.domain
                    ));

                    LinphoneDebugLog.logAuthInfos(SipEngine.this.core.getAuthInfosList());

                    // An existing default config is reused and overwritten; a new one is created
                    // only when there is none.
                    LinphoneProxyConfig lpc = core.getDefaultProxyConfig();

                    if (lpc == null) {
                        lpc = core.createProxyConfig();
                    }

                    lpc.edit();
                    lpc.enableQualityReporting(true);
                    lpc.setIdentity(profile.identity);
                    lpc.setExpires(profile.expiry);
                    // The route and the proxy both get the same address from the profile.
                    lpc.setRoute(profile.proxy);
                    lpc.setProxy(profile.proxy);
                    lpc.setRealm(profile.realm);
                    lpc.enableRegister(true);

                    // The config is added and made the default while it is still open for editing.
                    // done() then commits all the settings at once.
                    SipEngine.this.core.addProxyConfig(lpc);

                    SipEngine.this.core.setDefaultProxyConfig(lpc);
                    lpc.done();

                    LinphoneDebugLog.logProxyConfig(core.getDefaultProxyConfig());
                } catch (LinphoneCoreException lce) {
                  Log.e(TAG, "There was a problem creating a proxy config : " + lce.getMessage());
                }
            }
        });

    }

    /**
     * Places an audio-only call. Failures are only logged: the outer catch covers building the
     * address and call parameters, the inner one covers sending the INVITE. The call's progress is
     * reported later through callState.
     */
    @Override
    public final void invite(final String destination, final Map<String,String> customHeaders) {


        executor.execute(new Runnable() {

            @Override
            public final void run() {

                Log.i(TAG, "Trying to invite : " + destination);

                if (core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }


                LinphoneAddress lineAddr;
                try {

                    lineAddr = LinphoneCoreFactory.instance().createLinphoneAddress(destination);
                    // Passing null asks the core for default parameters rather than parameters
                    // copied from an existing call.
                    LinphoneCallParams params = core.createCallParams(null);

                    params.setVideoEnabled(false);


                    // Each map entry becomes one custom header on the INVITE. A null map adds
                    // none.
                    if (customHeaders != null) {
                        for (String key : customHeaders.keySet()) {
                            params.addCustomHeader(key,customHeaders.get(key));
                        }
                    }

                    try {
                        Log.i(TAG, "Sending invite to " + lineAddr.getUserName());
                        SipEngine.this.core.inviteAddressWithParams(lineAddr, params);
                    } catch (LinphoneCoreException lce) {
                        Log.e(TAG, "But there was a problem : " + lce.getMessage());
                    }

                } catch (LinphoneCoreException lce) {
                     Log.e(TAG, "There was a problem attempting to invite : " + lce.getMessage());
                }
            }
        });
    }

    /**
     * Runs iterate with a 40 ms delay measured from the end of one run to the start of the next,
     * so at most about 25 ticks per second. The check means repeated calls do not stack up extra
     * loops. Only a null or cancelled future is replaced.
     */
    @Override
    public synchronized final void startIterate() {

        if (this.iterateFuture == null || iterateFuture.isCancelled()) {
            this.iterateFuture = executor.scheduleWithFixedDelay(this.iterateRunnable,0,40, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * cancel(true) also interrupts a tick that is running. Once the loop stops, the core raises no
     * events until startIterate is called again.
     */
    @Override
    public synchronized final void stopIterate() {

        if (this.iterateFuture != null && ! this.iterateFuture.isDone()) {
            this.iterateFuture.cancel(true);
        }
    }

    /**
     * Blocks until the executor answers. Calling it from the executor thread, such as from a
     * listener callback, would leave the thread waiting on itself. With no default proxy config
     * the answer is false.
     */
    @Override
    public final boolean isProxyRegistered() {

        Callable<Boolean> callback = new Callable<Boolean>() {

            @Override
            public final Boolean call() {

                if (SipEngine.this.core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }

                return SipEngine.this.core.getDefaultProxyConfig() != null ? SipEngine.this.core.getDefaultProxyConfig().isRegistered() : false;
            }
        };

        Future<Boolean> future = executor.submit(callback);

        boolean rc;
        try {
             // Any exception from the task, such as the IllegalStateException for a null core,
             // comes back wrapped in ExecutionException and becomes false.
             rc = future.get();
        } catch (ExecutionException ee) {
            Log.e(TAG,"Defaulting to false,problem determining if user is registered: " + ee.getMessage());
            rc = false;
        } catch (InterruptedException ie) {
            Log.e(TAG,"Defaulting to false,problem determining if user is registered" + ie.getMessage());
            rc = false;
        }

        return rc;

    }

    /**
     * Ends the core's current call only while the core reports one in progress. Otherwise the
     * request does nothing.
     */
    @Override
    public final void terminateCall() {

        executor.execute(new Runnable() {

            @Override
            public final void run() {

                if (SipEngine.this.core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }

                if (SipEngine.this.core.isIncall()) {
                    LinphoneCall lCall = SipEngine.this.core.getCurrentCall();
                    Log.i(TAG, "Terminating call with " + lCall.getRemoteAddress().getUserName());
                    SipEngine.this.core.terminateCall(lCall);
                }

            }
        });
    }

    /**
     * Declines the core's current call with the Declined reason. Unlike terminateCall, it does not
     * first check that a call exists.
     */
    @Override
    public final void declineCall() {


        executor.execute(new Runnable() {


            @Override
            public final void run() {

                if (core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }

                LinphoneCall lCall = core.getCurrentCall();
                core.declineCall(lCall, Reason.Declined);
            }
        });

    }

    /**
     * Answers the core's current call. A LinphoneCoreException is logged and otherwise ignored.
     */
    @Override
    public final void acceptCall() {

        executor.execute(new Runnable(){


            @Override
            public final void run () {

                try {
                    if (SipEngine.this.core == null) {
                        throw new IllegalStateException("Core is not initialized, try to restart the core");
                    }

                    LinphoneCall lCall = core.getCurrentCall();
                    core.acceptCall(lCall);

                } catch (LinphoneCoreException lce) {
                     Log.e(TAG, "Problem accepting call :  " + lce.getMessage());
                }

            }

        });

    }

    /**
     * Order matters: iterate stops first, so no core work is scheduled while the listener is
     * removed. shutdown() still runs tasks already queued, and the core is torn down after them
     * on the executor thread. After this, any method that posts to the executor throws
     * RejectedExecutionException.
     */
    @Override
    public synchronized final void destroy() {

        // Stopping first means no new iterate ticks get queued alongside the teardown task.
        stopIterate();

        if (!this.executor.isShutdown()) {
            // Queued behind pending tasks, so no task is using the core while it is torn down.
            this.executor.execute(new Runnable() {

                @Override
                public final void run() {

                    try {

                        if (SipEngine.this.core != null) {
                            SipEngine.this.core.removeListener(SipEngine.this.listener);
                            SipEngine.this.core.setNetworkReachable(false);
                            SipEngine.this.core.destroy();
                        }

                    } finally {
                         // The finally block clears both references even if destroy on the core
                         // throws, so later tasks hit the null check instead of a half-destroyed
                         // core.
                         SipEngine.this.core = null;
                         SipEngine.this.context = null;
                    }
                }
            });
        }

        this.executor.shutdown();

    }


    /**
     * Maps Android's active network onto the core's reachability flag. No active network, or a
     * DISCONNECTED one, makes the core unreachable. Other states such as CONNECTING change
     * nothing.
     */
    @Override
    public final void updateNetworkState() {

        executor.execute(new Runnable() {


            @Override
            public final void run () {

                if (SipEngine.this.core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }

                ConnectivityManager cm = (ConnectivityManager)SipEngine.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();

                if (info == null || info.getState() == NetworkInfo.State.DISCONNECTED) {

                    SipEngine.this.core.setNetworkReachable(false);

                } else if (info.getState() == NetworkInfo.State.CONNECTED) {
                    // Example: a switch from a type-1 network to a type-0 one sets reachable false
                    // and then true, and stores type 0. A repeat check on the same type 0 only
                    // sets true again.
                    int type = info.getType();

                    // a changed network type toggles reachability so the core re-binds
                    if (type != SipEngine.this.lastNetworkType) {

                        SipEngine.this.core.setNetworkReachable(false);


                    }

                    SipEngine.this.core.setNetworkReachable(true);

                    SipEngine.this.lastNetworkType = type;

                }

            }
        });
    }

    /**
     * Blocks the caller like isProxyRegistered, with the same rule against calling it from the
     * executor thread. Any failure inside the task yields false.
     */
    @Override
    public final boolean isNetworkReachable() {


        Callable<Boolean> callback = new Callable<Boolean>() {

            public final Boolean call () {

                if (SipEngine.this.core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }

                return SipEngine.this.core.isNetworkReachable();

            }

        };


        Future<Boolean> future = this.executor.submit(callback);

        boolean rc;
        try {
             rc = future.get();
        } catch (ExecutionException ee) {
            Log.e(TAG,"Defaulting to false,problem determining if network is reachable: " + ee.getMessage());
            rc = false;
        } catch (InterruptedException ie) {
            Log.e(TAG,"Defaulting to false,problem determining if network is reachable: " + ie.getMessage());
            rc = false;
        }

        return rc;

    }

    /**
     * Blocks for the core's isIncall answer. A null core or an interrupted wait yields false
     * rather than an exception.
     */
    @Override
    public final boolean isInCall() {

        Callable<Boolean> callback = new Callable<Boolean>() {

            public final Boolean call () {

                if (SipEngine.this.core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }



                return SipEngine.this.core.isIncall();

            }

        };


        Future<Boolean> future = this.executor.submit(callback);

        boolean rc;
        try {
             rc = future.get();
        } catch (ExecutionException ee) {
            Log.e(TAG,"Defaulting to false,problem determining if call is active: " + ee.getMessage());
            rc = false;
        } catch (InterruptedException ie) {
            Log.e(TAG,"Defaulting to false,problem determining if call is active: " + ie.getMessage());
            rc = false;
        }

        return rc;

    }


    /**
     * Builds a snapshot of the core's current call on the executor thread. With no current call,
     * the null call causes an exception that surfaces as ExecutionException, so the method returns
     * null.
     */
    @Override
    public final SipCall getCurrentCall() {

        Callable<SipCall> callback = new Callable<SipCall>() {


            public final SipCall call() {


                if (SipEngine.this.core == null) {
                    throw new IllegalStateException("Core is not initialized, try to restart the core");
                }

                SipCall sipCall;

                LinphoneCall call = SipEngine.this.core.getCurrentCall();
                LinphoneCall.State callState = call.getState();
                // Any direction other than Outgoing is reported as incoming.
                String direction = CallDirection.Outgoing == call.getDirection() ? "com.gartevex.sip.outgoing" : "com.gartevex.sip.incoming";


                LinphoneAddress to = call.getRemoteAddress();
                String dest = to.getUserName();
                String domain = to.getDomain();
                String state = "com.gartevex.sip.call.unknown";

                // Core states not listed here, for example transfer or update states, keep the
                // unknown value.
                if (LinphoneCall.State.Idle == callState) {
                    state = "com.gartevex.sip.call.idle";
                } else if (LinphoneCall.State.OutgoingInit == callState) {
                    state = "com.gartevex.sip.call.outgoing_init";
                } else if (LinphoneCall.State.OutgoingProgress == callState) {
                    state = "com.gartevex.sip.call.outgoing_in_progress";
                } else if (LinphoneCall.State.OutgoingEarlyMedia == callState) {
                    state = "com.gartevex.sip.call.outgoing_early_media";
                } else if (LinphoneCall.State.OutgoingRinging == callState) {
                    state = "com.gartevex.sip.call.outgoing_ringing";
                } else if (LinphoneCall.State.Connected == callState) {
                    state = "com.gartevex.sip.call.connected";
                } else if (LinphoneCall.State.StreamsRunning == callState) {
                    state = "com.voayger.sip.call.streaming";
                } else if (LinphoneCall.State.CallEnd == callState) {
                    state = "com.gartevex.sip.call.ended";
                } else if (LinphoneCall.State.CallReleased == callState) {
                    state = "com.gartevex.sip.call.released";
                } else if (LinphoneCall.State.Error == callState) {
                    state = "com.gartevex.sip.call.error";
                } else if (LinphoneCall.State.IncomingReceived == callState) {
                    state = "com.gartevex.sip.call.incoming_received";
                } else if (LinphoneCall.State.Paused == callState) {
                    state = "com.gartevex.sip.call.paused";
                } else if (LinphoneCall.State.Resuming == callState) {
                    state = "com.gartevex.sip.call.resumed";
                }

                LinphoneCallLog log = call.getCallLog();

                // Without a call log the id stays null and the creation time and duration stay 0.
                String callId = null;
                long created = 0;
                int duration = 0;

                if (log != null) {
                    duration = log.getCallDuration();
                    callId = log.getCallId();
                    created = log.getTimestamp();
                }


                ErrorInfo ei = call.getErrorInfo();
                // The code is 0 when the call has no error info. Otherwise it is the protocol
                // code, such as 486.
                int code;

                if (ei == null) {
                    code = 0;
                } else {
                    code = ei.getProtocolCode();
                }

                ErrorInfo info = call.getErrorInfo();

                String result = "com.gartevex.sip.call.result.unknown";

                // The result is worked out only when a call log or error info exists; with neither
                // it stays unknown.
                if (log != null || info != null){

                    // a recognised protocol error code takes precedence over the call log status
                    resolved: {

                        if (info != null) {

                            int intResult = info.getProtocolCode();

                            // Example: code 486 with a Success log gives callee_busy, because
                            // break resolved skips the log checks. Code 487 is not listed, so the
                            // log decides; with an Aborted log the result is cancelled.
                            switch (intResult){

                                case 603:
                                    result = "com.gartevex.sip.call.result.declined";
                                    break resolved;
                                case 481:
                                    result = "com.gartevex.sip.call.result.failed.call_not_found";
                                    break resolved;
                                case 480:
                                    result = "com.gartevex.sip.call.result.failed.call_unavailable";
                                    break resolved;
                                case 486:
                                    result = "com.gartevex.sip.call.result.failed.callee_busy";
                                    break resolved;
                                case 403:
                                    result = "com.gartevex.sip.call.result.failed.network_not_supported";
                                    break resolved;
                                case 402:
                                    result = "com.gartevex.sip.call.result.failed.no_credits";
                                    break resolved;
                                case 440:
                                    result = "com.gartevex.sip.call.result.failed.no_virtual_number_attached";
                                    break resolved;
                                case 503:
                                    result = "com.gartevex.sip.call.result.failed.service_unavailable";
                                    break resolved;
                                case 408:
                                    result = "com.gartevex.sip.call.result.failed.request_timeout";
                                    break resolved;
                                default:
                                    break;
                            }

                        }

                        // The call log's status is compared as a string against the known
                        // CallStatus names. A status that matches none of them leaves the result
                        // as it stood.
                        String logCallStatus = log != null ? log.getStatus().toString() : null;

                        if (LinphoneCallLog.CallStatus.Aborted.toString().equals(logCallStatus)){
                            result = "com.gartevex.sip.call.result.cancelled";
                        }

                        if (LinphoneCallLog.CallStatus.Declined.toString().equals(logCallStatus)) {
                            result = "com.gartevex.sip.call.result.declined";
                        }

                        if (LinphoneCallLog.CallStatus.Missed.toString().equals(logCallStatus)){
                            result = "com.gartevex.sip.call.result.missed";
                        }

                        if (LinphoneCallLog.CallStatus.Success.toString().equals(logCallStatus)){
                            result = "com.gartevex.sip.call.result.success";
                        }
                    }
                }

                // The two null-free fields left empty here are the ninth constructor argument,
                // always passed as null.
                sipCall = new SipCall(callId,dest,domain,direction,state,created,duration,code,null,result);
                return sipCall;

            }

        };

        Future<SipCall> future = this.executor.submit(callback);

        SipCall rc;

        try {

            rc = future.get();

        } catch (ExecutionException ee) {

            Log.e(TAG,"Defaulting to null, problem determining if current call exists: " + ee.getMessage());
            rc = null;
        } catch (InterruptedException ie) {
            Log.e(TAG,"Defaulting to null, problem determining if current call exists: " + ie.getMessage());
            rc = null;
        }

        return rc;
    }

    /**
     * Receives callbacks raised by the core while it iterates on the executor thread, so the
     * engine fields these methods touch are used from that thread. The blocking query methods must
     * not be called from here.
     */
    private final class CoreListener  implements LinphoneCoreListener{

        /**
         * Reports an unauthorized registration to the registration listener, together with a
         * profile rebuilt from the default proxy config. With no default config, the profile is
         * null.
         */
        @Override
        public final void authInfoRequested(LinphoneCore core, String realm, String userName, String domain) {

            Log.i(TAG,"Auth info requested: " +  realm + ":" + userName + ":" + domain);

            if (registrationListener != null) {

                LinphoneProxyConfig config = core.getDefaultProxyConfig();
                SipProfile profile = null;

                if (config != null) {

                    StringTokenizer st = new StringTokenizer(config.getIdentity(), ":@");
                    st.nextToken();

                    String username = st.nextToken();

                    // The proxy string is split on the characters <, :, ;, = and >. The host is
                    // the second token and the port is read from the fourth; with tokens a, b, c,
                    // d the host is b and the port is d. Fewer tokens make nextToken throw
                    // NoSuchElementException.
                    st = new StringTokenizer(config.getProxy(), "<:;=>");
                    st.nextToken();

                    String proxyHost = st.nextToken();

                    st.nextToken();

                    String proxyPort = st.nextToken();

                    profile = new SipProfile(username, config.getRealm(), config.getDomain(), proxyHost, proxyPort, config.getExpires());

                }

                registrationListener.onRegistrationChanged(SipEngine.this.context,"com.gartevex.sip.registration.unauthorized", profile);

            }
        }

        @Override
        public final void callEncryptionChanged(LinphoneCore core, LinphoneCall call, boolean b, String s) {

        }

        /**
         * Converts each core call state event into a SipCall and updates the phone's audio
         * handling for it. The call listener gets the event last, after the ringtone and audio
         * changes.
         */
        @Override
        public final void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State state, String message) {

            Log.i(TAG, "Call State event : " + state.toString() + " : " + message);

            // The direction, status, log fields, error code and result are derived exactly as in
            // getCurrentCall. This method uses the state passed in, whereas getCurrentCall reads
            // it from the call.
            String direction = CallDirection.Outgoing == call.getDirection() ? "com.gartevex.sip.outgoing" : "com.gartevex.sip.incoming";


            LinphoneAddress to = call.getRemoteAddress();
            String status = "com.gartevex.sip.call.unknown";
            String dest = to.getUserName();
            String domain = to.getDomain();


            if (LinphoneCall.State.Idle == state) {
                status = "com.gartevex.sip.call.idle";
            } else if (LinphoneCall.State.OutgoingInit == state) {
                status = "com.gartevex.sip.call.outgoing_init";
            } else if (LinphoneCall.State.OutgoingProgress == state) {
                status = "com.gartevex.sip.call.outgoing_in_progress";
            } else if (LinphoneCall.State.OutgoingEarlyMedia == state) {
                status = "com.gartevex.sip.call.outgoing_early_media";
            } else if (LinphoneCall.State.OutgoingRinging == state) {
                status = "com.gartevex.sip.call.outgoing_ringing";
            } else if (LinphoneCall.State.Connected == state) {
                status = "com.gartevex.sip.call.connected";
            } else if (LinphoneCall.State.StreamsRunning == state) {
                status = "com.voayger.sip.call.streaming";
            } else if (LinphoneCall.State.CallEnd == state) {
                status = "com.gartevex.sip.call.ended";
            } else if (LinphoneCall.State.CallReleased == state) {
                status = "com.gartevex.sip.call.released";
            } else if (LinphoneCall.State.Error == state) {
                status = "com.gartevex.sip.call.error";
            } else if (LinphoneCall.State.IncomingReceived == state) {
                status = "com.gartevex.sip.call.incoming_received";
            } else if (LinphoneCall.State.Paused == state) {
                status = "com.gartevex.sip.call.paused";
            } else if (LinphoneCall.State.Resuming == state) {
                status = "com.gartevex.sip.call.resumed";
            }

            LinphoneCallLog log = call.getCallLog();

            String callId = null;
            long created = 0;
            int duration = 0;

            if (log != null) {
                duration = log.getCallDuration();
                callId = log.getCallId();
                created = log.getTimestamp();
            }


            ErrorInfo ei = call.getErrorInfo();
            int code;

            if (ei == null) {
                code = 0;
            } else {
                code = ei.getProtocolCode();
            }

            ErrorInfo info = call.getErrorInfo();

            String result = "com.gartevex.sip.call.result.unknown";

            // The result follows the same precedence as in getCurrentCall: a listed protocol code
            // wins, and otherwise the call log status decides.
            if (log != null || info != null){

                // a recognised protocol error code takes precedence over the call log status
                resolved: {

                    if (info != null) {

                        int intResult = info.getProtocolCode();

                        switch (intResult){

                            case 603:
                                result = "com.gartevex.sip.call.result.declined";
                                break resolved;
                            case 481:
                                result = "com.gartevex.sip.call.result.failed.call_not_found";
                                break resolved;
                            case 480:
                                result = "com.gartevex.sip.call.result.failed.call_unavailable";
                                break resolved;
                            case 486:
                                result = "com.gartevex.sip.call.result.failed.callee_busy";
                                break resolved;
                            case 403:
                                result = "com.gartevex.sip.call.result.failed.network_not_supported";
                                break resolved;
                            case 402:
                                result = "com.gartevex.sip.call.result.failed.no_credits";
                                break resolved;
                            case 440:
                                result = "com.gartevex.sip.call.result.failed.no_virtual_number_attached";
                                break resolved;
                            case 503:
                                result = "com.gartevex.sip.call.result.failed.service_unavailable";
                                break resolved;
                            case 408:
                                result = "com.gartevex.sip.call.result.failed.request_timeout";
                                break resolved;
                            default:
                                break;
                        }

                    }

                    String logCallStatus = log != null ? log.getStatus().toString() : null;

                    if (LinphoneCallLog.CallStatus.Aborted.toString().equals(logCallStatus)){
                        result = "com.gartevex.sip.call.result.cancelled";
                    }

                    if (LinphoneCallLog.CallStatus.Declined.toString().equals(logCallStatus)) {
                        result = "com.gartevex.sip.call.result.declined";
                    }

                    if (LinphoneCallLog.CallStatus.Missed.toString().equals(logCallStatus)){
                        result = "com.gartevex.sip.call.result.missed";
                    }

                    if (LinphoneCallLog.CallStatus.Success.toString().equals(logCallStatus)){
                        result = "com.gartevex.sip.call.result.success";
                    }
                }
            }


            // The ninth argument is null here as well, matching the snapshot from getCurrentCall.
            SipCall sipCall = new SipCall(callId,dest,domain,direction,status,created,duration,code,null,result);

            // Only an incoming call starts the ringtone; outgoing calls rely on the ringback file
            // given to the core.
            if ("com.gartevex.sip.call.incoming_received".equals(sipCall.state)) {
                ringtone.play();
            }

            // Ended, released and error all tear down call audio. The ringtone stops, audio focus
            // is given up, and the audio mode goes back to normal. The flag is cleared so the next
            // connected call asks for focus again.
            if ("com.gartevex.sip.call.ended".equals(sipCall.state) ||
                    "com.gartevex.sip.call.released".equals(sipCall.state) ||
                    "com.gartevex.sip.call.error".equals(sipCall.state)) {

                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }

                 audioManager.abandonAudioFocus(null);

                audioFocusGranted = false;


                audioManager.setMode(AudioManager.MODE_NORMAL);


            }

            // A connected call stops any ringing and asks once for transient focus on the voice
            // call stream. It then switches the audio mode to in-communication whether or not
            // focus was granted.
            if ("com.gartevex.sip.call.connected".equals(sipCall.state)) {
                if (ringtone.isPlaying())
                    ringtone.stop();

                if (! audioFocusGranted) {

                    int result1 = audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                    Log.i(TAG, "Audio focus requested: " + (result1 == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));

                    // Only a granted request sets the flag, so a denied request is tried again on
                    // the next connected event.
                    if (result1 == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        audioFocusGranted = true;
                    }
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

            Log.d(TAG, sipCall.toString());

            if (SipEngine.this.callEventListener != null) {
                SipEngine.this.callEventListener.onCallEvent(SipEngine.this.context,sipCall.state, sipCall);
            }

        }

        /**
         * Passes the average quality, local loss rate and round-trip delay to the stats listener.
         * No listener means no CallStats object is built.
         */
        @Override
        public final void callStatsUpdated(LinphoneCore lc, LinphoneCall lCall, LinphoneCallStats stats) {

            Log.i(TAG, "Audio stats updated :" +  lCall.getCurrentQuality() + "/" + lCall.getAverageQuality());

            if (callStatsListener != null) {
                float mos = lCall.getAverageQuality();
                float loss = stats.getLocalLossRate();
                float latency = stats.getRoundTripDelay();

                // A single CallStats instance is created once and then updated in place. The
                // listener receives the same object on every update, so a value kept from an
                // earlier callback changes too.
                if (callStats == null) {
                  callStats = new CallStats(mos,loss,latency);
                } else {
                   callStats.mos = mos;
                   callStats.loss = loss;
                   callStats.latency = latency;
                }

                Log.d(TAG, callStats.toString());
                callStatsListener.onCallStats(context,callStats);
            }
        }

        /**
         * This and the callbacks below have empty bodies. Except for publishStateChanged, which
         * logs, the core's events for them are dropped.
         */
        @Override
        public final void configuringStatus(LinphoneCore lc, LinphoneCore.RemoteProvisioningState state, String s) {

        }

        @Override
        public final void displayMessage(LinphoneCore lc, String s) {

        }

        @Override
        public final void displayStatus(LinphoneCore lc, String s) {

        }

        @Override
        public final void displayWarning(LinphoneCore lc, String s) {

        }

        @Override
        public final void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {

        }

        @Override
        public final void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data) {

        }

        @Override
        public final void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, int progress) {

        }

        @Override
        public final void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer, int size) {

        }

        @Override
        public final int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer, int size) {
            // Returns 0 without touching the buffer.
            return 0;
        }

        @Override
        public final void friendListCreated(LinphoneCore lc, LinphoneFriendList list) {

        }

        @Override
        public final void friendListRemoved(LinphoneCore lc, LinphoneFriendList list) {

        }

        @Override
        public final void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String s) {

        }

        @Override
        public final void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {

        }

        @Override
        public final void isComposingReceived(LinphoneCore lc, LinphoneChatRoom room) {

        }

        @Override
        public final void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {

        }

        @Override
        public final void newSubscriptionRequest(LinphoneCore lc, LinphoneFriend lf, String s) {

        }

        @Override
        public final void notifyPresenceReceived(LinphoneCore lc, LinphoneFriend lf) {

        }

        @Override
        public final void notifyReceived(LinphoneCore lc, LinphoneCall call, LinphoneAddress from, byte[] event) {

        }

        @Override
        public final void notifyReceived(LinphoneCore lc, LinphoneEvent ev, String eventName, LinphoneContent content) {

        }

        @Override
        public final void publishStateChanged(LinphoneCore lc, LinphoneEvent ev, PublishState state) {

            // Publish events are logged by name and go no further.
            Log.i(TAG,"Publish State changed: " + ev.getEventName());

        }

        /**
         * Maps the core's registration state to a status string and reports it with a profile
         * parsed from the proxy. The profile is parsed the same way as in authInfoRequested.
         */
        @Override
        public final void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String info) {

            Log.i(TAG,"RegistrationEvent Event: " + state.toString() + " : " + info);

            String status = "com.gartevex.sip.registration.none";

            // Progress, OK and failed get their own strings. Any other state, for example a
            // cleared registration, is reported as none.
            if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
                status = "com.gartevex.sip.registration.in_progress";
            } else if (state == LinphoneCore.RegistrationState.RegistrationOk) {
               status = "com.gartevex.sip.registration.ok";
            } else if (state == LinphoneCore.RegistrationState.RegistrationFailed) {
               status = "com.gartevex.sip.registration.failed";
            }

            SipProfile profile;

            if (proxy == null) {
                profile = null;
            } else {

                StringTokenizer st = new StringTokenizer(proxy.getIdentity(),":@");
                st.nextToken();

                String user = st.nextToken();

                st = new StringTokenizer(proxy.getProxy(),"<:;=>");
                st.nextToken();

                String proxyHost = st.nextToken();

                st.nextToken();

                String proxyPort = st.nextToken();

                profile = new SipProfile(user,proxy.getRealm(),proxy.getDomain(),proxyHost,proxyPort,proxy.getExpires());
            }


            // The status must be one of the states SipProfile accepts. Otherwise an
            // IllegalArgumentException is thrown out of the core's callback.
            if (!SipProfile.REGISTRATION_STATES.contains(status)) {
                throw new IllegalArgumentException("Invalid registration state");
            }

            // A null proxy means there is no profile, and then no listener is told.
            if (profile != null) {
                profile.state = status;

                Log.d(TAG, profile.toString());

                if (registrationListener != null) {
                  registrationListener.onRegistrationChanged(SipEngine.this.context,status,profile);
                }
            }

        }

        /**
         * Like the other empty callbacks, these last overrides exist only to satisfy
         * LinphoneCoreListener.
         */
        @Override
        public final void show(LinphoneCore lc) {

        }

        @Override
        public final void subscriptionStateChanged(LinphoneCore lc, LinphoneEvent ev, SubscriptionState state) {

        }

        @Override
        public final void transferState(LinphoneCore lc, LinphoneCall transfered, LinphoneCall.State new_call_state) {

        }

        @Override
        public final void uploadProgressIndication(LinphoneCore lc, int offset, int total) {

        }

        @Override
        public final void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {

        }
    }
}
