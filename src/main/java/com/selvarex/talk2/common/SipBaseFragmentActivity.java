/*
 * Abstract activity base that prepares the SIP engine and keeps an XMPP service bound while the
 * screen is visible. onCreate enables and ranks five audio codecs. onStart registers an
 * authentication receiver, then starts and binds XmppService; a broadcast, or a bound service that
 * is already authenticated, leads to the subclass's onXmppAuthenticated. onResume may hand off to
 * the updater and finish; otherwise it marks the app as in the foreground, cancels the pending
 * sleep task, writes the SIP identity from preferences, and starts the engine and registration as
 * needed. onPause schedules a sleep broadcast, and makeCall opens an outgoing audio session.
 */
package com.selvarex.talk2.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvarex.services.managers.P2PMessageManager;
import com.selvarex.talk2.calls.CallScreenActivity;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.helper.DialogHelper;
import com.selvarex.talk2.service.SipIntentService;
import com.selvarex.talk2.service.XmppService;
import com.selvarex.talk2.sip.SipEngine;
import com.selvarex.talk2.utility.HockeyAppUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

import java.util.Timer;
import java.util.TimerTask;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnUriUtils;
import org.fenvavia.tinyWRAP.SipStack;
import org.fenvavia.tinyWRAP.tdav_codec_id_t;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/** Base activity class that enable Sip service for its subclasses */
public abstract class SipBaseFragmentActivity extends AppCompatActivity {

    static final String tag = SipBaseFragmentActivity.class.getSimpleName();

    /* classes */
    private INgnConfigurationService configService;
    private PreferencesHelper preferences;
    /**
     * Taken from the engine in onCreate; makeCall and isSipRegistered dereference it, so they only
     * work after onCreate.
     */
    protected INgnSipService sipService;

    /* in-house services */
    public XmppService xmppService;
    /**
     * Registered in onStart and unregistered in onStop, so authentication broadcasts reach the
     * subclass only while the activity is started.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TalkLog.debugTagged(tag, "AUTHENTICATED received!");
            onXmppAuthenticated();
        }
    };
    /**
     * On bind, it connects when the XMPP connection is down or not authenticated and leaves the
     * rest to the broadcast; otherwise it calls onXmppAuthenticated at once.
     */
    private ServiceConnection xmppConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            XmppService.LocalBinder binder = (XmppService.LocalBinder) service;
            xmppService = binder.service;
            if (!xmppService.connection.isConnected() || !xmppService.connection.isAuthenticated()) {
                TalkLog.debugTagged(tag, "xmppService not connected. Connecting...");
                xmppService.connect();
            } else {
                onXmppAuthenticated();
            }
        }
        // xmppService keeps its last value after a disconnect, so getMessageManager still returns
        // that service's manager.
        @Override
        public void onServiceDisconnected(ComponentName arg0) { }
    };

    private NgnEngine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferencesHelper.getInstance(this);
        engine = SipEngine.getInstance();
        configService = engine.getConfigurationService();
        sipService = engine.getSipService();

        // enable the codecs used for calls

        int codecs = configService.getInt(NgnConfigurationEntry.MEDIA_CODECS, NgnConfigurationEntry.DEFAULT_MEDIA_CODECS);
        // OR-ing keeps the codec bits already stored and adds each codec's bit, so running
        // onCreate again leaves the mask unchanged.
        codecs |= tdav_codec_id_t.tdav_codec_id_opus.swigValue();
        codecs |= tdav_codec_id_t.tdav_codec_id_amr_nb_be.swigValue();
        codecs |= tdav_codec_id_t.tdav_codec_id_amr_nb_oa.swigValue();
        codecs |= tdav_codec_id_t.tdav_codec_id_pcma.swigValue();
        codecs |= tdav_codec_id_t.tdav_codec_id_pcmu.swigValue();

        configService.putInt(NgnConfigurationEntry.MEDIA_CODECS, codecs);
        configService.commit();

        // Ranks opus at 0, then AMR octet-aligned, AMR bandwidth-efficient, PCMA, and PCMU at 4;
        // the order of the OR steps above has no effect on this ranking.
        SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_opus, 0);
        SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_amr_nb_oa, 1);
        SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_amr_nb_be, 2);
        SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_pcma, 3);
        SipStack.setCodecPriority(tdav_codec_id_t.tdav_codec_id_pcmu, 4);

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the default font set in TalkApplication
        // applies to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onStart() {
        super.onStart();
        // register xmpp authenticated receiver
        IntentFilter iF = new IntentFilter();
        // Only broadcasts with exactly this action string reach authReceiver.
        iF.addAction("com.selvarex.talk2.utility.Constants.ACTION_XMPP_AUTHENTICATED");
        registerReceiver(authReceiver, iF);
        // begin binding xmpp service
        Intent intent = new Intent(this, XmppService.class);
        // Starting the service as well as binding it keeps it running after onStop unbinds; a bind
        // with BIND_AUTO_CREATE alone would tie its life to the binding.
        startService(intent);
        bindService(intent, xmppConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // unregister xmpp authenticated receiver
        unregisterReceiver(authReceiver);
        // unbind xmpp service
        unbindService(xmppConnection);
        super.onStop();
    }

    /**
     * Reached from the receiver or directly on bind, so a subclass can see it more than once while
     * started.
     */
    public abstract void onXmppAuthenticated();

    /**
     * Returns null until the service has bound, so callers must check the result.
     */
    public final P2PMessageManager getMessageManager() {
        return xmppService != null ? xmppService.messageManager : null;
    }

    @Override
    public void onResume() {
        super.onResume();

        HockeyAppUtility.startCrashReporting(this);
        HockeyAppUtility.startTracking(this);

        // updater scheme
        if (Utility.launchUpdaterIfNeeded(this)) {
            // this activity is going to terminate
            finish();
        } else {
            boolean isForegroundNow = true;
            // set app_is_in_foreground to true
            PreferencesHelper.putBoolean("app_is_in_foreground", isForegroundNow);

            // cancel sleep task
            TalkApplication.cancelSleepTimer();

            // Credentials are read on every resume and written to the SIP config before any start
            // or registration, so changed credentials take effect on the next resume.
            String username = PreferencesHelper.getString("input_number", "");
            String password = PreferencesHelper.getEncryptedString("password", "");
            TalkLog.debugTagged(tag, String.format("from: %s", username));
            saveSipConfig(username, password);

            // engine.start() may leave the engine stopped, so registration is tried only when
            // isStarted reports true afterward; an engine that is already running registers only
            // if it is not registered yet.
            if (!engine.isStarted()) {
                engine.start();
                if (engine.isStarted()) {
                    TalkLog.infoTagged(tag, "engine started");
                    if (!isSipRegistered()) {
                        registerSip(username, password);
                    }
                }
            } else {
                if (!isSipRegistered()) {
                    registerSip(username, password);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // set app_is_in_foreground to false
        PreferencesHelper.putBoolean("app_is_in_foreground", false);

        // Kept final so the timer task can send its broadcast through the application context
        // after this activity is gone.
        final TalkApplication application = (TalkApplication) getApplication();
        // schedule sleep task
        if (!PreferencesHelper.getBoolean("app_is_in_foreground")) {
            // cancel previous task if any
            if (TalkApplication.sleepTask != null) {
                // Cancel the task and its timer so only one sleep task and timer thread are ever pending.
                TalkApplication.sleepTask.cancel();
                TalkApplication.sleepTimer.cancel();
            }
            // A new Timer is needed because a cancelled Timer rejects new tasks.
            TalkApplication.sleepTimer = new Timer();
            TalkApplication.sleepTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs tasks on its own thread; posting to TalkApplication.handler
                    // moves the broadcast onto the main thread.
                    TalkApplication.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("com.selvarex.talk2.utility.Constants.ACTION_SLEEP");
                            application.sendBroadcast(intent);
                            TalkLog.debugTagged(TalkApplication.tag, "Execute sleep mode");
                        }
                    });
                }
            };

            // When set, xmpp_tts gives the delay in milliseconds; -1 means unset and falls back to
            // 15*60*1000 = 900000 ms.
            if (PreferencesHelper.getInt("xmpp_tts", -1)!= -1) {
                TalkApplication.sleepTimer.schedule(TalkApplication.sleepTask, PreferencesHelper.getInt("xmpp_tts", -1));
            } else
                TalkApplication.sleepTimer.schedule(TalkApplication.sleepTask, 15 * 60 * 1000); // 15mins
        }
        super.onPause();
        HockeyAppUtility.stopTracking(this);
    }



    private void saveSipConfig(String username, String password) {
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPI, username);
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPU, String.format("sip:%s@sip.service.example", username));
        configService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, password);

        configService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, "pcscf.service.example");
        configService.putString(NgnConfigurationEntry.NETWORK_REALM, "sip.service.example");
        configService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 5061);

        configService.commit();
    }

    private boolean isSipRegistered() {
        return sipService.isRegistered();
    }

    /**
     * Writes the config again, even though onResume has just saved it, then starts registration
     * through SipIntentService.
     */
    private void registerSip(String username, String password) {
        saveSipConfig(username, password);
        TalkLog.infoTagged(tag, "doSipRegister " + username);
        SipIntentService.startRegistration(this);
    }

    /**
     * Returns true only when the client is registered, the URI is valid and the session reports
     * the call as made; when unregistered it shows a dialog and returns false, and an invalid URI
     * returns false without a dialog.
     */
    public final boolean makeCall(String number, boolean isCsCall) {
        boolean isMadeCall = false;

        TalkLog.debugTagged(tag, ">>>>MAKING CALL: " + number);
        Answers.getInstance().logCustom(new CustomEvent("CALLS-Attempted"));

        if (sipService.isRegistered()) {
            final String validUri = NgnUriUtils.makeValidSipUri(String.format("%s@%s", number, "sip.service.example"));

            if (validUri != null) {
                final NgnAVSession avSession = NgnAVSession
                        .createOutgoingSession(sipService.getSipStack(), NgnMediaType.Audio);

                if (isCsCall) {
                    avSession.addHeader("X-Force-CS", "true");
                }

                // The call screen starts with the session id before makeCall runs, so it opens
                // even when makeCall then returns false.
                Intent intent = new Intent();
                intent.setClass(this, CallScreenActivity.class);
                intent.putExtra("SipSession", avSession.getId());
                startActivity(intent);

                isMadeCall = avSession.makeCall(validUri);
            }
        } else {
            DialogHelper.showNotRegisteredDialog(this);
        }
        return isMadeCall;
    }
}
