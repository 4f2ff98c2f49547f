/*
 * Base activity that connects a screen to the shared SIP engine. On create it obtains the engine
 * and its configuration and SIP services. On each resume it writes the stored number and password
 * into the engine's identity settings, starts the engine if it is stopped, and registers in the
 * background when not registered. On pause it marks the app as backgrounded, restarts the
 * application-wide sleep countdown and cancels a pending registration. Subclasses call makeCall to
 * open the call screen and dial an audio session, and sendMessage to send a text and record it in
 * the history service.
 */
package com.selvarex.talk2.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.SipEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.controller.TalkApplication$1;
import com.selvarex.talk2.helper.DialogHelper;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.sip.SipRegisterTask;
import com.selvarex.talk2.utility.NotificationUtility;
import com.selvarex.talk2.utility.TalkLog;

import java.util.Timer;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.model.NgnHistorySMSEvent;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnMessagingSession;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnUriUtils;

public abstract class SipBaseFragmentActivity extends FragmentActivity {
    /**
     * Assigned in onCreate from the shared engine, so isRegistered and makeCall cannot run before
     * onCreate.
     */
    protected INgnSipService sipService;
    private NgnEngine engine;
    private INgnConfigurationService configurationService;
    private PreferencesHelper preferencesHelper;
    /**
     * Holds the latest task started by registerSip and is null until the first registration;
     * onPause cancels it so a background registration does not outlive the visible screen.
     */
    private SipRegisterTask registerTask;
    private static final String logTag = SipBaseFragmentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesHelper = PreferencesHelper.getInstance(this);
        engine = SipEngine.obtainEngine();
        configurationService = engine.getConfigurationService();
        sipService = engine.getSipService();
    }

    @Override
    protected void onResume() {
        // onPause writes false to the same key, so the flag reflects whether a screen of this kind
        // is currently resumed.
        PreferencesHelper.putBoolean("app_is_in_foreground", true);
        getApplication();
        // Stops the background countdown that onPause schedules, so returning within it keeps the
        // app awake.
        TalkApplication.cancelSleepTimer();
        super.onResume();

        AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.com_facebook_app_id));

        // VerifyActivity stores these values on successful login or registration; before that,
        // both default to empty and an empty identity is still written.
        String virtualNumber = PreferencesHelper.getString("virtual_number", "");
        String password = PreferencesHelper.getEncryptedString("password", "");
        TalkLog.debug(logTag, "virtualNumber: " + virtualNumber);

        // Identity is rewritten on every resume before any start or register, so both use the
        // credentials currently stored.
        configureIdentity(virtualNumber, password);

        // A stopped engine is started and registered only if the start succeeds; a failed start
        // leaves registration to the next resume. A running engine registers only when it is not
        // already registered.
        if (!engine.isStarted()) {
            engine.start();
            if (engine.isStarted()) {
                TalkLog.info(logTag, "engine started");
                if (!isRegistered()) {
                    registerSip(virtualNumber, password);
                }
            }
        } else if (!isRegistered()) {
            registerSip(virtualNumber, password);
        }

        NotificationUtility.cancelMessageNotification(this);
    }

    @Override
    protected void onPause() {
        PreferencesHelper.putBoolean("app_is_in_foreground", false);
        // The application is handed to the new timer task below, which runs against it when the
        // countdown expires.
        TalkApplication application = (TalkApplication) getApplication();
        PreferencesHelper.getInstance(application);
        boolean appIsInForeground = PreferencesHelper.getBoolean("app_is_in_foreground");
        if (!appIsInForeground) {
            // restart the background countdown (15 minutes)
            if (TalkApplication.sleepTimerTask != null) {
                TalkApplication.sleepTimerTask.cancel();
                TalkApplication.sleepTimer.cancel();
            }
            TalkApplication.sleepTimer = new Timer();
            TalkApplication.sleepTimerTask = new TalkApplication$1(application);
            TalkApplication.sleepTimer.schedule(TalkApplication.sleepTimerTask, 900000L);
        }

        // cancel(true) also allows the running registration to be interrupted, so it does not
        // finish after the user has left.
        if (registerTask != null) {
            registerTask.cancel(true);
        }
        super.onPause();
    }

    /**
     * Writes the bare number as private identity, sip:number@realm as public identity, the
     * password, proxy host, realm and proxy port 5061, then commits. For example, 12345 gives the
     * public identity sip:12345@ followed by the realm host.
     */
    private void configureIdentity(String virtualNumber, String password) {
        configurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI, virtualNumber);
        configurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU, "sip:" + virtualNumber + "@sip.service.example");
        configurationService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, password);
        configurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, "lb.service.example");
        configurationService.putString(NgnConfigurationEntry.NETWORK_REALM, "sip.service.example");
        configurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 5061);
        configurationService.commit();
    }

    final boolean isRegistered() {
        return sipService.isRegistered();
    }

    /**
     * Re-applies the identity immediately before registering so the task sees the credentials it
     * was given.
     */
    private void registerSip(String virtualNumber, String password) {
        configureIdentity(virtualNumber, password);
        TalkLog.info(logTag, "doSipRegister " + virtualNumber);
        // The application context keeps the task from holding this activity through that argument.
        registerTask = new SipRegisterTask(getApplicationContext());
        // SERIAL_EXECUTOR runs queued tasks one at a time, so repeated resumes cannot register in
        // parallel.
        registerTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Returns true only when the engine is registered, the URI normalizes and the session accepts
     * the call. When not registered, it shows a dialog and returns false without creating a
     * session.
     */
    public final boolean makeCall(String destination) {
        TalkLog.debug(logTag, ">>>>MAKING CALL: " + destination);
        boolean isSuccessful = false;

        if (!sipService.isRegistered()) {
            DialogHelper.showSipNotRegisteredDialog(this);
        } else {
            // The realm is appended before normalizing, so 555 becomes 555@realm; a null result
            // means no valid SIP URI could be made.
            String destinationUri = NgnUriUtils.makeValidSipUri(String.format("%s@%s", destination, "sip.service.example"));
            if (destinationUri == null) {
                Toast.makeText(this, "failed to normalize sip uri '" + destination + "'", Toast.LENGTH_LONG).show();
            } else {
                // The call screen is started with the session id before dialing so it can look the
                // session up; it opens even if makeCall then returns false.
                final NgnAVSession session = NgnAVSession.createOutgoingSession(sipService.getSipStack(), NgnMediaType.Audio);
                Intent intent = new Intent();
                intent.setClass(this, CallScreenActivity.class);
                intent.putExtra("SipSession", session.getId());
                startActivity(intent);

                isSuccessful = session.makeCall(destinationUri);
            }
        }
        return isSuccessful;
    }

    /**
     * Builds an outgoing history event marked as seen and sends only when registered. A false send
     * or any exception marks the event Failed. When not registered, the event keeps status
     * Outgoing and the method returns false.
     */
    public final boolean sendMessage(final String message, final String virtualNumber, String contentType) {

        boolean isSuccessful = false;
        NgnHistorySMSEvent historyEvent;
        NgnMessagingSession messageSession;

        TalkLog.debug(logTag, "Trying to send message to " + virtualNumber);

        historyEvent = new NgnHistorySMSEvent(virtualNumber, NgnHistoryEvent.StatusType.Outgoing);
        historyEvent.setSeen(true);
        historyEvent.setContent(message);

        // This local sipService shadows the field and is fetched again from the engine.
        INgnSipService sipService = SipEngine.obtainEngine().getSipService();

        // Unlike makeCall, no realm is appended, so the number is normalized as given.
        String sipUri = NgnUriUtils.makeValidSipUri(virtualNumber);

        messageSession = NgnMessagingSession.createOutgoingSession(sipService.getSipStack(), sipUri);

        try {
            if (isRegistered()) {
                boolean bSuccess = messageSession.sendTextMessage(message, contentType);

                if (!bSuccess) {
                    TalkLog.debug(logTag, "sending failed");
                    historyEvent.setStatus(NgnHistoryEvent.StatusType.Failed);
                } else {
                    TalkLog.debug(logTag, "sending success");
                    isSuccessful = true;
                }
            }
        } catch (Exception e) {
            historyEvent.setStatus(NgnHistoryEvent.StatusType.Failed);
        }

        // Release and history logging follow the try block, so every attempt is recorded, whether
        // it was sent, failed or skipped.
        NgnMessagingSession.releaseSession(messageSession);
        engine.getHistoryService().addEvent(historyEvent);

        return isSuccessful;
    }
}
