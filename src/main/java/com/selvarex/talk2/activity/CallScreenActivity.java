/*
 * Runs the in-call screen for one audio/video SIP session. onCreate reads the session id and call
 * type from the intent extras and chooses incoming or outgoing controls. It fills in the caller's
 * number, contact name and photo, then registers a broadcast receiver for invite events and a
 * proximity sensor listener. The receiver acts only on events carrying this session's id and, from
 * the session's current state, drives ring tones and the duration chronometer, finishing the
 * activity when the call ends. onCreate takes a session reference and onDestroy releases it
 * together with the receiver and the sensor; the static showCallScreen decides whether to open
 * this screen, hang up a session or update a notification.
 */
package com.selvarex.talk2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.SipEngine;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

import java.io.IOException;
import java.util.Map;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnInviteSession;
import org.fenvavia.ngn.utils.NgnPredicate;

public class CallScreenActivity extends SipBaseFragmentActivity implements SensorEventListener {
    static final String TAG = CallScreenActivity.class.getSimpleName();
    View blackScreen;
    TextView directionText;
    TextView statusText;
    ImageView displayImage;
    TextView displayNumber;
    TextView displayName;
    Chronometer callDurationChronometer;
    View dialpadHolder;
    View callScreenHolder;
    View ongoingCallHolder;
    View answerCallButton;
    View dialpadFunctions;
    View dialpadAddToContacts;
    View dialpadHandle;
    View dialpadMuteButton;
    View dialpadLoudSpeakerButton;
    /**
     * Set in onCreate and read by the receiver and button handlers; it stays null when the extras
     * lack a matching session.
     */
    NgnAVSession session;
    AudioManager audioManager;
    NgnEngine engine2;
    private BroadcastReceiver inviteReceiver;
    private String callType;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private float lastSensorValue = -1.0f;
    /**
     * Set on the first INCALL event so the chronometer base is taken once; it stays true for the
     * rest of the activity's life.
     */
    private boolean callTimerStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain instances of some services and objects
        engine2 = SipEngine.obtainEngine();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Keep screen on and show the call over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Set content view
        setContentView(R.layout.callscreen_view);
        ButterKnife.inject(this);

        // Hide action bar
        getActionBar().hide();

        // Find out direction of call
        Bundle extras = getIntent().getExtras();
        // Without extras both session and callType stay null, so the outgoing controls are shown
        // and the null-session branch below finishes the activity.
        if (extras != null) {
            session = NgnAVSession.getSession(extras.getLong("SipSession"));
            callType = extras.getString("type");
        }
        // Calling equals on the literal tolerates a null callType; any other value, including
        // null, takes the outgoing layout.
        if ("incoming".equals(callType)) {
            ongoingCallHolder.setVisibility(View.INVISIBLE);
            answerCallButton.setVisibility(View.VISIBLE);
            directionText.setText(R.string.incoming_call);
        } else {
            showOutgoingCallUi();
        }

        // Handle null session
        if (session == null) {
            TalkLog.error(TAG, "Null session");
            finish();
        }
        else {
            // incRef here is paired with decRef in onDestroy, and the context set here is cleared
            // there too.
            session.incRef();
            session.setContext(this);

            inviteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (session == null) {
                        TalkLog.error(TAG, "Invalid session object");
                        return;
                    }

                    final String action = intent.getAction();
                    if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
                        NgnInviteEventArgs args = intent.getParcelableExtra(NgnInviteEventArgs.EXTRA_EMBEDDED);
                        if(args == null) {
                            TalkLog.error(TAG, "Invalid event args");
                            return;
                        }

                        // Broadcasts for other sessions are skipped; the switch reads this
                        // session's own current state rather than a value carried in args.
                        if(args.getSessionId() == session.getId()) {
                            switch(session.getState()){
                                case INCOMING:
                                    engine2.getSoundService().startRingTone();
                                    break;

                                case REMOTE_RINGING:
                                    engine2.getSoundService().startRingBackTone();
                                    break;

                                // Mute and speaker are enabled only once the call connects;
                                // repeated INCALL events restart the chronometer without moving
                                // its base.
                                case INCALL:
                                    dialpadMuteButton.setEnabled(true);
                                    dialpadLoudSpeakerButton.setEnabled(true);
                                    // The base is set to now so the timer counts from connection;
                                    // later INCALL events keep the running count.
                                    if (!callTimerStarted) {
                                        callDurationChronometer.setBase(SystemClock.elapsedRealtime());
                                        callTimerStarted = true;
                                    }
                                    statusText.setVisibility(View.GONE);
                                    callDurationChronometer.setVisibility(View.VISIBLE);
                                    callDurationChronometer.start();
                                    engine2.getSoundService().stopRingTone();
                                    engine2.getSoundService().stopRingBackTone();
                                    break;

                                case EARLY_MEDIA:
                                    engine2.getSoundService().stopRingTone();
                                    engine2.getSoundService().stopRingBackTone();
                                    break;

                                // Both end states stop the timer and any tone before closing the
                                // screen, so no tone keeps playing after the activity is gone.
                                case TERMINATING:
                                case TERMINATED:
                                    callDurationChronometer.stop();
                                    engine2.getSoundService().stopRingTone();
                                    engine2.getSoundService().stopRingBackTone();
                                    finish();
                                    break;

                                default:
                                    break;
                            }

                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
            // Registered only when a session exists, which is why onDestroy checks inviteReceiver
            // for null before unregistering.
            registerReceiver(inviteReceiver, intentFilter);

            // Set display number
            final String number = session.getRemotePartyDisplayName();
            displayNumber.setText(number);

            // Set display name
            displayName.setText(Utility.getContactName(this, number));

            // Look up the contact for the number
            Cursor cursor = Utility.getContactCursor(this, number);

            // Get info from cursor
            String photoUri = null;
            // Only the first matching row's photo URI is read; with no match photoUri stays null
            // and the layout's default image is kept.
            if (cursor.moveToFirst())
                photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

            // Close cursor
            cursor.close();
            // If loading the bitmap throws IOException, the trace is printed and the default image
            // stays.
            if (photoUri != null) {
                try {
                    Bitmap imageBit = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(photoUri));
                    displayImage.setImageBitmap(Utility.prepareDisplayImage(imageBit));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Initialize callscreen
            dialpadFunctions.setVisibility(View.GONE);
            dialpadHandle.setVisibility(View.GONE);
            dialpadAddToContacts.setVisibility(View.GONE);

            // Register proximity sensor to receiver
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // The listener is removed in onDestroy; readings arrive in onSensorChanged.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Shows the ongoing call controls.
     */
    final void showOutgoingCallUi(){
        // Used both for outgoing calls and after answering an incoming one, so both paths end with
        // the same ongoing-call layout.
        ongoingCallHolder.setVisibility(View.VISIBLE);
        answerCallButton.setVisibility(View.GONE);
        directionText.setText(R.string.outgoing_call);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TalkLog.debug(TAG, "onResume()");

        // Closes the screen on return when the session already reached TERMINATING or TERMINATED,
        // for example after the call ended while the activity was paused.
        if (session != null) {
            NgnInviteSession.InviteState state = session.getState();
        if(state == NgnInviteSession.InviteState.TERMINATING || state == NgnInviteSession.InviteState.TERMINATED){
           finish();
        }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On every pause the proximity overlay is removed and microphone and speakerphone are
        // reset, so audio leaves this screen with mute and speaker off.
        hideBlackScreen();
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Back is disabled while the call screen is shown.
     */
    @Override
    public void onBackPressed(){
        //Do nothing
    }

    @Override
    protected void onDestroy() {
        TalkLog.debug(TAG, "onDestroy()");

        // The receiver is null when onCreate ended on a null session; nulling it here keeps it
        // from being unregistered twice.
        if (inviteReceiver != null) {
            unregisterReceiver(inviteReceiver);
            inviteReceiver = null;
        }
        if (session != null) {
            session.setContext(null);
            session.decRef();
        }
        if (sensorManager != null)
            sensorManager.unregisterListener(this);

        super.onDestroy();
    }

    /** Hangs up the current call. */
    public void rejectCallButtonOnClick(){
        // Reads the field once into a local so the null check and the call use the same reference.
        final NgnAVSession activeSession = session;
        if (activeSession != null) {
            activeSession.hangUpCall();
        }
    }

    /** Accepts the incoming call and shows the ongoing call controls. */
    public void answerCallButtonOnClick(){
        final NgnAVSession activeSession = session;
        if (activeSession != null) {
            // After accepting, the answer button is hidden and the ongoing controls shown; state
            // changes then arrive through the receiver.
            activeSession.acceptCall();
            showOutgoingCallUi();
        }
    }

    /** Mutes or unmutes the microphone. */
    public void muteCallOnCheckedChange(CompoundButton button, boolean microphoneMute) {
        // The button argument is not used; only the new checked state is applied to the
        // AudioManager.
        audioManager.setMicrophoneMute(microphoneMute);
    }

    /** Turns the loud speaker on or off. */
    public void loadSpeakerOnCheckedChange(CompoundButton compoundButton, boolean speakerOn) {
        audioManager.setSpeakerphoneOn(speakerOn);
    }

    /** Toggles between the dialpad and the call screen. */
    public void dialpadButtonOnClick(){
        // Any visibility other than VISIBLE, INVISIBLE or GONE, counts as hidden, so the first tap
        // from either of those shows the dialpad.
        if (dialpadHolder.getVisibility() == View.VISIBLE) {
            dialpadHolder.setVisibility(View.GONE);
            callScreenHolder.setVisibility(View.VISIBLE);
        } else {
            dialpadHolder.setVisibility(View.VISIBLE);
            callScreenHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only a reading of exactly 0 covers the screen; any other value, such as 5.0, hides the
        // overlay. Marking the overlay clickable makes it consume the touches it receives while
        // covered.
        if (event.values[0] == 0) {
            blackScreen.setVisibility(View.VISIBLE);
            blackScreen.setClickable(true);
            // The animation attached here is cancelled in hideBlackScreen before the overlay is
            // hidden.
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            blackScreen.setAnimation(fadeOut);
            blackScreen.animate();
        } else {
            hideBlackScreen();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * First counts active sessions; with more than one, for example two, getSize returns 2 and the
     * given session is hung up without opening a screen. Otherwise it prefers an active session
     * that is held on neither side, falling back to any active one, and opens the call screen for
     * it. When neither lookup finds a session, only the notification is updated. Every path
     * returns true.
     */
    public static boolean showCallScreen(Context context, final NgnAVSession mSession) {
        // is there any other active call?
        if(NgnAVSession.getSize(new NgnPredicate<NgnAVSession>() {
            @Override
            public boolean apply(NgnAVSession session) {
                return session != null && session.isActive();
            }

            @Override
            public Map<String, String> getArguments() {
                return null;
            }
        }) > 1){
            mSession.hangUpCall();
        }
        else {
            // Look for an active session that is not on hold
            NgnAVSession session = NgnAVSession.getSession(new NgnPredicate<NgnAVSession>() {
                @Override
                public boolean apply(NgnAVSession avSession) {
                    return (avSession != null && avSession.isActive() && !avSession.isLocalHeld() && !avSession.isRemoteHeld());
                }

                @Override
                public Map<String, String> getArguments() {
                    return null;
                }
            });
            if (session == null) {
                session = NgnAVSession.getSession(new NgnPredicate<NgnAVSession>() {
                    @Override
                    public boolean apply(NgnAVSession avSession) {
                        return (avSession != null && avSession.isActive());
                    }

                    @Override
                    public Map<String, String> getArguments() {
                        return null;
                    }
                });
            }
            if (session != null) {
                final Intent intent = new Intent(context, CallScreenActivity.class);
                intent.putExtra("SipSession", session.getId());
                // This entry always passes "incoming", so onCreate shows the answer button for the
                // session found here.
                intent.putExtra("type", "incoming");
                // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen, and
                // CLEAR_TOP brings back an existing instance above others in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                SipEngine engine = (SipEngine)SipEngine.obtainEngine();
                // The notification with this id is cancelled when no session is active; otherwise
                // an "In Call" notification is shown.
                if (!NgnAVSession.hasActiveSession()){
                    engine.mNotifManager.cancel(19833892);
                }
                else {
                    engine.showNotification(
                            R.drawable.call_session,
                            NgnApplication.getContext().getString(R.string.app_name),
                            "In Call");
                }

            }
        }
        return true;
    }

    /**
     * Cancels any running fade before hiding, and makes the overlay non-clickable so it stops
     * taking touches; used by onPause and by far sensor readings.
     */
    private void hideBlackScreen(){
        if(blackScreen.getAnimation() != null)
            blackScreen.getAnimation().cancel();

        blackScreen.setVisibility(View.GONE);
        blackScreen.setClickable(false);
    }
}
