/*
 * Call screen shown for both incoming and outgoing SIP calls, tied to one NgnAVSession whose ID
 * arrives in the launching intent. onCreate resolves the session and takes a reference on it, then
 * registers the invite-event receiver that updates the views as the call changes state. It also
 * fills in the caller's name and picture and starts listening to the proximity sensor, which
 * toggles a black overlay. onDestroy undoes the receiver, the session reference and the sensor
 * registration. resumeOrShowCall decides from the current sessions whether to reject, show the
 * screen or only notify, and showForceCsDialog builds its dialog on the instance held in
 * sharedActivity.
 */
package com.selvarex.talk2.calls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.database.dao.CustomContactDao;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.sip.SipEngine;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.widget.CircleTransform;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnInviteSession;

/**
 * Activity responsible for displaying the call screen
 * This activity will be displayed for both incoming and outgoing calls.
 */
public class CallScreenActivity extends SipBaseFragmentActivity implements SensorEventListener {
    /**
     * Set in onCreate to the latest instance and not cleared in onDestroy, so the dialog helpers
     * and their handlers act on whichever call screen was created last.
     */
    static        Activity      sharedActivity;
    static final  String        TAG             = CallScreenActivity.class.getSimpleName();
    /**
     * A proximity reading exactly equal to this value counts as near and shows the black overlay;
     * any other reading hides it.
     */
    private final static float PROXIMITY_SENSOR_EQUAL_CUT = 0.0f;
    private float lastProximityValue = -1f;

    /**
     * Filled in by the view injector; package-private access is what lets the injector and the
     * listener classes read and set them.
     */
    ViewGroup controlsContainer;
    View blackScreen;
    TextView statusTextView;
    ImageView          displayImageView;
    TextView           displayNumberTextView;
    TextView           displayNameTextView;
    Chronometer        durationChronometer;
    View               dialpadHolder;
    View               callScreenHolder;
    View               answerCallButton;
    View               dialpadFunctions;
    View               addToContactsView;
    View               dialpadHandle;
    View               muteButton;
    View               speakerButton;

    /**
     * The call shown here; null when the intent had no extras or the lookup found no session, in
     * which case onCreate finishes and the handlers skip their work.
     */
    NgnAVSession        session;
    NgnEngine           engine2;
    AudioManager        audioManager;
    private Sensor proximitySensor;

    /**
     * Set only when a session was found, which is why onDestroy checks it before unregistering.
     */
    private BroadcastReceiver callReceiver;
    private SensorManager sensorManager;
    private String        messageType;

    @Override
    public final void onXmppAuthenticated() {

    }

    @Override
    public void onBackPressed() {
        // Disable press BACK during call
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.engine2 = SipEngine.getInstance();
        sharedActivity = this;
        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        final Window window = getWindow();
        // Keeps the screen on, shows the activity over the lock screen, turns the display on and
        // dismisses the keyguard, so a call can appear on a locked device.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_call_screen);
        // Views must be bound before the code below touches answerCallButton and the other fields,
        // which are null until this call.
        ButterKnife.a(this);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getLong returns 0 when the key is missing.
            final long sessionId = bundle.getLong("SipSession");
            this.session = NgnAVSession.getSession(sessionId);
            this.messageType = bundle.getString("messageType");
        }


        // Only the "incoming" type shows the answer button and registers the one-second tick
        // listener; any other value, including null when there were no extras, hides the button.
        if ("incoming".equals(messageType)) { // if incoming

            answerCallButton.setVisibility(View.VISIBLE);
            statusTextView.setText(R.string.talk_string_incoming_call);
            durationChronometer.setOnChronometerTickListener(chronometerTickListener);
        } else {
            hideAnswerButton();
        }

        // With no session the activity finishes but onCreate still returns normally; the receiver
        // and sensor are never registered, so onDestroy skips those steps.
        if (this.session == null) {
            TalkLog.errorTagged(TAG, "Null session");
            finish();
        } else {
            // This incRef is balanced by decRef in onDestroy, and setContext points the session at
            // this screen until onDestroy clears it.
            this.session.incRef();
            this.session.setContext(this);
            this.callReceiver = new CallScreenActivity$2(this);
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
            registerReceiver(this.callReceiver, intentFilter);
            // The remote display name doubles as the number used to look up a saved custom
            // contact.
            final String displayName = this.session.getRemotePartyDisplayName();
            final CustomContactModel customContactModel = CustomContactDao.findByNumber(this, displayName);
            String displayImageUrl = null;
            String customDisplayName = displayName;
            // A saved contact's name replaces the remote name only when it is not empty, and the
            // remote name then appears beneath it as the number; with no saved contact the remote
            // name is the name and the number line is emptied.
            if (customContactModel != null && !TextUtils.isEmpty(customContactModel.displayName)) {
                customDisplayName = customContactModel.displayName;
            }
            if (customContactModel != null) {
                displayNameTextView.setText(customDisplayName);
                displayNumberTextView.setText(displayName);
            } else {
                displayNameTextView.setText(displayName);
                displayNumberTextView.setText("");
            }
            // The contact's label serves as the image URL; with no contact the URL stays null and
            // only the placeholder is shown.
            if (customContactModel != null) {
                displayImageUrl = customContactModel.label;
            }
            Picasso.with(this).load(displayImageUrl).placeholder(R.drawable.brandx_avatar_single_icon).transform(CircleTransform.getInstance()).into(displayImageView, null);
            // The dialpad's function, handle and add-to-contact views have no role on the call
            // screen and are hidden.
            dialpadFunctions.setVisibility(View.GONE);
            dialpadHandle.setVisibility(View.GONE);
            addToContactsView.setVisibility(View.GONE);
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // Registered at UI rate; onDestroy unregisters this listener.
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);

        }
    }

    /**
     * Hide the answer call button
     */
    final void hideAnswerButton() {
        answerCallButton.setVisibility(View.GONE);
    }

    /**
     * Handle resumption of activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        TalkLog.debugTagged(TAG, "onResume()");

        // A call screen resumed after its call has ended closes at once instead of showing a
        // finished call.
        if (this.session != null) {
            final NgnInviteSession.InviteState callState = this.session.getState();
            if (callState == NgnInviteSession.InviteState.TERMINATING || callState == NgnInviteSession.InviteState.TERMINATED) {
                finish();
            }
        }
    }

    /**
     * Hide the black screen and reset the microphone and speaker state
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Pausing removes the overlay, unmutes the microphone and turns the speakerphone off, so
        // those audio settings do not outlast the visible screen.
        hideBlackScreen();
        this.audioManager.setMicrophoneMute(false);
        this.audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Kill off call activity
     */
    @Override
    protected void onDestroy() {
        TalkLog.debugTagged(TAG, "onDestroy()");

        // Unregistering first stops state broadcasts from reaching views that are being torn down.
        if (this.callReceiver != null) {
            this.unregisterReceiver(this.callReceiver);
            this.callReceiver = null;
        }

        // Releases the reference taken in onCreate and detaches this activity from the session.
        if (this.session != null) {
            this.session.setContext(null);
            this.session.decRef();
        }
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the proximity distance; only an exact 0.0 shows the overlay, which is made
        // clickable so touches land on it instead of the call controls underneath.
        if (event.values[0] == PROXIMITY_SENSOR_EQUAL_CUT) {
            blackScreen.setVisibility(View.VISIBLE);
            blackScreen.setClickable(true);
            // The fade-in is attached with setAnimation so hideBlackScreen can find and cancel it.
            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
            blackScreen.setAnimation(anim);
            blackScreen.animate();
        } else {
            hideBlackScreen();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Initialized when the instance is constructed, before onCreate runs, so it is ready when
     * onCreate registers it for incoming calls.
     */
    private Chronometer.OnChronometerTickListener chronometerTickListener = new CallScreenActivity$1(this);

    /**
     * If more than one session is active, for example two, the given session is hung up. Otherwise
     * the screen opens for an active unheld session, or failing that any active session, always
     * marked "incoming". When neither is found the call notification is cancelled if no session is
     * active, and replaced by an "In Call" notification otherwise. Returns true in every case.
     */
    public static boolean resumeOrShowCall(Context context, NgnAVSession session) {
        if (NgnAVSession.getSize(new CallScreenActivity$5()) > 1) { /* Incomming call occurred while an earlier call is still active. Reject it.  */
            session.hangUpCall();
        } else {
            final NgnAVSession activeSession;
            // Incoming call may be received when another call is active. Check first the active one.
            activeSession = NgnAVSession.getSession(new CallScreenActivity$3());

            final NgnAVSession ghostSession = activeSession == null ? NgnAVSession.getSession(new CallScreenActivity$4()) : activeSession;


            if (ghostSession != null /*any call*/) {
                final Intent intent = new Intent(context, CallScreenActivity.class);
                intent.putExtra("SipSession", ghostSession.getId());
                intent.putExtra("messageType", "incoming");
                // NEW_TASK allows the start from a non-activity context, and CLEAR_TOP brings an
                // existing call screen in the task to the top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else { /* No call to show. Cancel the notification, or show the in-call one while a session is still active */
                final SipEngine sipEngine = (SipEngine) SipEngine.getInstance();
                if (!NgnAVSession.hasActiveSession()) {
                    sipEngine.mNotifManager.cancel(19833892);
                } else {
                    sipEngine.showNotification(R.drawable.ic_launcher, NgnApplication.getContext().getString(R.string.app_name), "In Call");
                }
            }
        }
        return true;
    }

    /**
     * Requires sharedActivity to have been set by an earlier onCreate. Yes calls the number again
     * and finishes the screen, Cancel only finishes it, and releasing back also finishes it;
     * setCancelable(false) stops back or an outside tap from merely dismissing the dialog.
     */
    public static void showForceCsDialog(String remotePartyNumber) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(sharedActivity);

        alertDialog.setMessage(sharedActivity.getString(R.string.brandx_string_x_force_cs_dialog));
        alertDialog.setPositiveButton(sharedActivity.getResources().getString(R.string.brandx_string_yes).toUpperCase(), new CallScreenActivity$6(remotePartyNumber));

        alertDialog.setNegativeButton(sharedActivity.getString(R.string.brandx_string_label_cancel).toUpperCase(), new CallScreenActivity$7());
        alertDialog.setOnKeyListener(new CallScreenActivity$8());
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Any running fade-in is cancelled before the overlay is hidden and made unclickable, so
     * touches reach the call controls again.
     */
    private void hideBlackScreen() {
        if (blackScreen.getAnimation() != null)
            blackScreen.getAnimation().cancel();
        blackScreen.setVisibility(View.GONE);
        blackScreen.setClickable(false);
    }
}
