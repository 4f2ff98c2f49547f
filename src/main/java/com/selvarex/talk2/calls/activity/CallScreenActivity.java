/*
 * Shows an ongoing or incoming SIP call and lets the user answer, reject, mute, use the speaker
 * and send DTMF tones from a dialpad. On start the screen binds to the SIP service and listens for
 * call-state broadcasts. The service hands it the active call and a timer listener that drives the
 * duration display and stores `callDurationMs`. When a call is released, that stored duration
 * decides between a rating dialog and finishing. The outcome can also be a failure dialog, an
 * offline retry prompt, or a finish with restricted calling. A proximity sensor overlays a black
 * view while the phone is held close, and the mute and speaker state is reset whenever the screen
 * pauses.
 */
package com.selvarex.talk2.calls.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.gartevex.sip.SipCall;
import com.gartevex.sip.SipService;
import com.selvarex.talk2.R;
import com.selvarex.talk2.calls.view.CallRatingDialog;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.calls.TickListener;
import com.selvarex.talk2.common.image.AvatarPlaceholder;
import com.selvarex.talk2.common.util.AnimationHelper;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.service.Talk2SipService;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Also implements SensorEventListener so that proximity readings reach `onSensorChanged` directly.
 */
public class CallScreenActivity extends SipBaseActivity implements SensorEventListener {

    private static final String logTag = CallScreenActivity.class.getSimpleName();

    /**
     * These static formatters are shared by every instance and get their UTC zone in `onCreate`.
     * UTC makes a duration in milliseconds format as elapsed time with no local-offset shift.
     */
    private static final DateFormat longTimeFormat = new SimpleDateFormat("HH:mm:ss");
    private static final DateFormat shortTimeFormat = new SimpleDateFormat("mm:ss");

    @Bind(R.id.brandx_activity_callscreen_layout_controls) LinearLayout mLayoutControls;
    @Bind(R.id.brandx_activity_call_screen_imageview_black_screen) ImageView mViewBlackScreen;

    //Call Status Views
    @Bind(R.id.brandx_activity_call_screen_textview_call_status) TextView mTextViewStatus;
    @Bind(R.id.brandx_activity_call_screen_imageview_display_picture) ImageView mImageViewDisplayImage;
    @Bind(R.id.brandx_activity_call_screen_textview_display_name) TextView mTextViewDisplayName;
    @Bind(R.id.brandx_activity_call_screen_textview_display_number) TextView mTextViewDisplayNumber;
    @Bind(R.id.brandx_activity_call_screen_chronometer_call_duration) Chronometer mChronometerCallDuration;

    //Dialpad Views
    @Bind(R.id.brandx_activity_call_screen_linearlayout_dialpad_holder) LinearLayout mViewDialpadHolder;
    @Bind(R.id.brandx_activity_textview_dialpad_input) TextView mTextViewDTMFInput;
    @Bind(R.id.brandx_activity_call_screen_imagebutton_answer) ImageButton mImageButtonAnswerCall;

    //Control Buttons
    @Bind(R.id.brandx_activity_call_screen_togglebutton_mute) ToggleButton mToggleButtonMute;
    @Bind(R.id.brandx_activity_call_screen_togglebutton_speaker) ToggleButton mToggleButtonSpeaker;
    @Bind(R.id.brandx_activity_call_screen_button_open_dialpad) Button mButtonOpenDialpad;
    @Bind(R.id.brandx_activity_call_screen_imageview_close_dialpad) ImageView mImageViewDialpadCloseDialpad;
    @Bind(R.id.brandx_view_dialpad_imagebutton_sms) ImageButton mImageButtonDialpadSms;
    @Bind(R.id.brandx_view_dialpad_imagebutton_delete) ImageButton mImageButtonDialpadDelete;
    @Bind(R.id.brandx_view_dialpad_imagebutton_answer) ImageButton mImageButtonDialpadAnswer;
    @Bind(R.id.brandx_view_dialpad_imagebutton_reject) ImageButton mImageButtonDialpadReject;

    /**
     * Built once in `createOfflineDialog` and reused each time a released call needs the offline
     * retry prompt.
     */
    private AlertDialog offlineDialog;
    /**
     * Package-visible so its submit callback can read `mRatingBar` from it. Both the reject path
     * and the release path show it for calls of 30 seconds or more.
     */
    CallRatingDialog ratingDialog;

    private Sensor proximitySensor;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    /**
     * Set to true by both the incoming and connected broadcasts. It decides whether a
     * service-unavailable release shows a timeout dialog or just finishes.
     */
    private boolean callEstablished;
    /**
     * Makes sure the "CALL-Received" analytics event is logged at most once per activity instance.
     */
    private boolean callReceivedReported;
    private SipService.SipState sipController;
    private Talk2SipService sipService = null;
    /**
     * Last elapsed time reported by the call timer. It is read when the call ends to choose the
     * time bucket and to decide whether to show the rating dialog. It is reset only after the
     * bucket is logged on the release path.
     */
    private long callDurationMs = 0;

    /**
     * Last call decoded from a broadcast. The reject handler reads it to choose between reject and
     * release, and the offline dialog reads it to redial the remote user.
     */
    SipCall callInfo;

    @Override
    public final void launchUpdater() {
        // no-op
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife can bind only after `setContentView`, because the views it looks up come
        // from this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_call_screen);
        ButterKnife.bind(this);

        Window window=getWindow();
        // These flags let the call screen appear over the lock screen, wake the display, go
        // fullscreen and stay on during the call.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_FULLSCREEN
                |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set here rather than where the fields are declared. Because the formatters are static,
        // this affects every instance.
        longTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        shortTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Cleared so that a new screen reports "CALL-Received" again on its first tick past one
        // second.
        callReceivedReported = false;
        // Hidden until `updateCallInfo` sees an incoming call that is not yet connected.
        mImageButtonAnswerCall.setVisibility(View.GONE);
        // Must run before any broadcast can arrive, because the release path calls
        // `offlineDialog.show()` without a null check.
        createOfflineDialog();

        // Setup Rating Dialog
        ratingDialog = new CallRatingDialog(this, new CallRatingDialog.RatingSubmitListener() {
            @Override
            public void onSubmit() {
                // `Math.round` maps the bar value to a whole number of stars; for example 3.5
                // becomes 4, giving "4-STAR". A rating of 0 matches no case, so `rateStr` stays
                // empty and nothing is logged. The dialog still closes and the activity still
                // finishes.
                float rate = ratingDialog.mRatingBar.getRating();
                String rateStr = "";
                switch (Math.round(rate)){
                    case 1: rateStr = "1-STAR"; break;
                    case 2: rateStr = "2-STAR"; break;
                    case 3: rateStr = "3-STAR"; break;
                    case 4: rateStr = "4-STAR"; break;
                    case 5: rateStr = "5-STAR"; break;
                }

                if(!TextUtils.isEmpty(rateStr)) {
                    Analytics.logEventWithValue("CALL-RATING", "Rating", rateStr);
                }

                ratingDialog.dismiss();
                finish();
            }
        });


        // On the in-call dialpad only the reject button is shown. Answer, SMS and delete stay
        // hidden.
        mImageButtonDialpadReject.setVisibility(View.VISIBLE);
        mImageButtonDialpadAnswer.setVisibility(View.GONE);
        mImageButtonDialpadSms.setVisibility(View.GONE);
        mImageButtonDialpadDelete.setVisibility(View.GONE);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // setup proximity sensor
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The activity is the listener. It registers here and unregisters only in `onDestroy`, so
        // proximity blanking keeps working while the screen is stopped.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);

        // Disable Buttons on activity start
        setCallControlsEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bind to SIP engine service
        Intent serviceIntent = new Intent(this, Talk2SipService.class);
        // `BIND_AUTO_CREATE` starts the service if it is not running. The rest of the setup
        // continues in `serviceConnection.onServiceConnected` once the binding completes.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        // register for SIP call state change broadcasts
        IntentFilter intentFilter = new IntentFilter();
        // Subscribes to every action listed in `SipCall.CALL_STATE_ACTIONS`, including ones the
        // receiver's switch then ignores.
        for (String action : SipCall.CALL_STATE_ACTIONS) {
            intentFilter.addAction(action);
        }

        // Paired with the unregister in `onStop`, so call-state events are only handled while the
        // screen is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(sipEventReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen closes a rating or offline dialog that was left open.
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
        }

        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Pausing always hides the proximity overlay.
        super.onPause();
        // remove black layout
        hideBlackScreen();

        // stop some features
        audioManager.setMicrophoneMute(false);
        // The microphone is unmuted and the speaker turned off on every pause, without changing
        // the toggle buttons' checked state.
        audioManager.setSpeakerphoneOn(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detach the timer listener so the running service stops calling into this screen
        if (sipService != null) {
            // The identity check clears the listener only if it is still this screen's. A listener
            // installed by another instance is left alone.
            if (sipService.tickListener == callTimerListener) {
                sipService.tickListener = null;
            }
            // The running call timer holds its own listener reference, which is detached here with
            // the same identity check.
            if (sipService.callTimer != null && sipService.callTimer.listener == callTimerListener) {
                sipService.callTimer.listener = null;
            }
        }

        // Unbind from SIP engine service
        unbindService(serviceConnection);

        // Un-register for call state broadcasts
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(sipEventReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before `onCreate` reached the sensor setup.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open dialpad. Otherwise it is swallowed, so back never leaves the
        // call screen.
        if (mViewDialpadHolder.getVisibility() == View.VISIBLE) {
            onCloseDialpadButtonClicked();
        }
    }

    /**
     * Listens for call state events from the SIP engine.
     */
    private BroadcastReceiver sipEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every call-state broadcast replaces `callInfo`, so the reject handler and offline
            // dialog always act on the latest call.
            callInfo = SipCall.fromIntent(intent);
            callInfo.toString();
            Logger2.logVerbose(logTag);

            // Log Sip Code
            int sipCode = callInfo.sipCode;
            // Only SIP client and server error codes are logged: for example 486 is logged, while
            // 180 or 200 are not.
            if(sipCode >= 400 && sipCode <= 599) {
                Analytics.logEventWithNumber("EVENT_CALL_SIP_CODE_RECEIVED", "Sip-Code-Received", sipCode);
            }

            switch (intent.getAction()) {
                case "com.gartevex.sip.call.incoming_received":
                    // An incoming call closes any rating or offline dialog left from an earlier
                    // call, then refreshes the caller details.
                    callEstablished = true;
                    if(ratingDialog != null && ratingDialog.isShowing()){
                        ratingDialog.dismiss();
                    }
                    if(offlineDialog != null && offlineDialog.isShowing()){
                        offlineDialog.dismiss();
                    }

                    updateCallInfo(callInfo);
                    break;

                case "com.gartevex.sip.call.connected":
                    // On connect the call controls are enabled, but caller details are not
                    // reloaded.
                    callEstablished = true;
                    showActiveCallControls();
                    break;

                case "com.gartevex.sip.call.released":
                    String result = callInfo.result;
                    // Each failure result string has its own outcome. A result that matches none
                    // of them falls through to the normal call-end handling below.
                    if (result.equals("com.gartevex.sip.call.result.failed.callee_busy")) {
                        showDialogAndFinish(getString(R.string.brandx_string_user_is_busy_title),
                                getString(R.string.brandx_string_user_is_busy_message));
                    } else if (result.equals("com.gartevex.sip.call.result.failed.network_not_supported")) {
                        showDialogAndFinish(getString(R.string.brandx_string_network_not_supported_title),
                                getString(R.string.brandx_string_network_not_supported_message));
                    } else if (result.equals("com.gartevex.sip.call.result.failed.service_unavailable")) {
                        // Service-unavailable shows a timeout dialog only after an incoming or
                        // connected broadcast was seen; before that the screen just closes.
                        if(callEstablished)
                            showDialogAndFinish(getString(R.string.brandx_string_connection_timeout_title),
                                    getString(R.string.brandx_string_connection_timeout_message));
                        else
                            finish();
                    } else if (result.equals("com.gartevex.sip.call.result.failed.no_virtual_number_attached")
                            || result.equals("com.gartevex.sip.call.result.failed.no_credits")) {
                        // No attached number and no credits are treated the same way: calling is
                        // marked as restricted in the session and the screen closes with no
                        // dialog.
                        getSessionManager().setCallRestricted(true);
                        finish();
                    } else if(result.equals("com.gartevex.sip.call.result.failed.call_not_found")
                            || result.equals("com.gartevex.sip.call.result.failed.request_timeout")
                            && callInfo.callDirection.equals("com.gartevex.sip.outgoing")){
                        // `&&` binds tighter than `||`, so this prompt appears for call_not_found
                        // in either direction, and for request_timeout only on outgoing calls.
                        // Neither case finishes the activity; the dialog's buttons decide what
                        // happens next.
                        offlineDialog.show();
                    } else {
                        // Log an event to identify time elapsed for all Calls
                        String timeElapsedBucket = "";
                        // The boundaries are inclusive upward. For example, exactly 60000 ms falls
                        // in "Time-1-5-Mins", 300001 ms in "Time-5-15-Mins", and 1800001 ms in
                        // "Time->30-Mins".
                        if(callDurationMs < 60000) {
                            timeElapsedBucket = "Time-<1Min";
                        } else if(60000 <= callDurationMs && callDurationMs <= 300000) {
                            timeElapsedBucket = "Time-1-5-Mins";
                        } else if(300000 < callDurationMs && callDurationMs <= 900000) {
                            timeElapsedBucket = "Time-5-15-Mins";
                        } else if(900000 < callDurationMs && callDurationMs <= 1800000) {
                            timeElapsedBucket = "Time-15-30-Mins";
                        } else if(callDurationMs > 1800000) {
                            timeElapsedBucket = "Time->30-Mins";
                        }

                        if(!TextUtils.isEmpty(timeElapsedBucket)) {
                            Analytics.logEventWithValue("CALLS-Session", "Time-Elapsed", timeElapsedBucket);
                        }

                        // Show rating dialog if the call lasted at least 30 seconds
                        if(callDurationMs >= 30000) {
                            ratingDialog.show();
                        } else {
                            finish();
                        }

                        // Reset after use so a later release does not reuse this call's duration.
                        callDurationMs = 0;
                    }
                    break;


                case "com.gartevex.sip.call.error":
                case "com.gartevex.sip.call.ended":
                default:
                    break;
            }
        }
    };


    /**
     * Establishes a connection to the SIP engine service and initializes the app
     * based on the current engine state
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // make sipService reference available to the app
            sipService = (Talk2SipService) ((SipService.LocalBinder) binder).service;
            // The activity's listener is installed both on the service and on any existing timer,
            // so a call already in progress updates this screen at once. `onStop` detaches both.
            sipService.tickListener = callTimerListener;
            if (sipService.callTimer != null) {
                sipService.callTimer.listener = callTimerListener;
            }

            sipController = sipService.state;
            // The engine is resumed before its state is checked.
            sipController.resumeEngine();

            // If the engine is not running, the screen closes unless a rating dialog is showing. A
            // visible rating dialog keeps the screen open so the user can still rate the call.
            if (!sipController.isEngineRunning() && ratingDialog != null && !ratingDialog.isShowing()) {
                finish();
            }

            // initialize screen from engine data
            SipCall activeCall = sipController.getActiveCall();
            // The screen is filled from the engine's active call. If there is none,
            // `updateCallInfo` finishes the activity.
            updateCallInfo(activeCall);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            sipService = null;
            sipController = null;
        }
    };

    /**
     * Updates the call controls in the main screen view with data from the received {@link SipCall}
     * <br>
     * If a null value is passed as {@link SipCall} parameter
     * the activity is finished
     *
     * @param activeCall the {@link SipCall} which holds all the data needed to populate the screen
     */
    private void updateCallInfo(SipCall activeCall) {
        // With no active call there is nothing to show, so the screen closes before any view is
        // touched.
        if (activeCall == null) {
            finish();
            return;
        }

        // Resets the duration text until the first timer tick sets it.
        mChronometerCallDuration.setText("00:00");

        // Connected or streaming calls show the active controls and no answer button. Incoming
        // calls that are not yet connected show the answer button and the status text instead of
        // the duration. An outgoing call that is not yet connected changes neither.
        if ("com.gartevex.sip.call.connected".equals(activeCall.state)
                || "com.voayger.sip.call.streaming".equals(activeCall.state)) {
            showActiveCallControls();
            hideAnswerButton();
        } else if (activeCall.callDirection.equals("com.gartevex.sip.incoming")) {
            mImageButtonAnswerCall.setVisibility(View.VISIBLE);
            mChronometerCallDuration.setVisibility(View.GONE);
            mTextViewStatus.setVisibility(View.VISIBLE);
            mTextViewStatus.setText(R.string.brandx_string_call_screen_incoming_call);
        }

        String callNumber = activeCall.remoteUser;

        // The contact is found by the remote user's number.
        ContactRecord contactRecord = ContactNameResolver.getContactByNumber(this, callNumber);
        // updates the call info when the call and contact info are available
        String name = (contactRecord != null && !TextUtils.isEmpty(contactRecord.displayName))
                ? contactRecord.displayName : callNumber;

        // If a contact exists, the name line shows its display name, or the number when that name
        // is empty, and the second line shows the number. With no contact, the number goes on the
        // name line and the second line is blank.
        if (contactRecord != null) {
            mTextViewDisplayName.setText(name);
            mTextViewDisplayNumber.setText(callNumber);
        } else {
            mTextViewDisplayName.setText(callNumber);
            mTextViewDisplayNumber.setText("");
        }

        // No contact means a null picture source, so the avatar depends only on the placeholder
        // and the transform.
        final String pictureUrl = contactRecord != null ? contactRecord.photoUri : null;

        Picasso.with(this)
                .load(pictureUrl)
                .placeholder(R.drawable.brandx_ic_avatar_single)
                .transform(AvatarPlaceholder.create())
                .into(mImageViewDisplayImage, null);
    }

    private void createOfflineDialog() {
        // create offline dialog
        String title = getString(R.string.brandx_string_user_is_offline_title);
        String message = getString(R.string.brandx_string_user_is_offline_message);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        // "Yes" redials `callInfo.remoteUser` and hides the answer button. If no call was ever
        // received it does nothing, and the dialog is left to dismiss itself.
        dialogBuilder.setPositiveButton(getResources().getString(R.string.brandx_string_yes).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callInfo != null) {
                    makeCall(callInfo.remoteUser, true);
                    hideAnswerButton();
                }
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.brandx_string_label_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        // Needed because `setCancelable(false)` stops back from closing the dialog. Back finishes
        // the activity on key release. Returning false still lets the key event be handled
        // normally.
        dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    finish();
                }
                return false;
            }
        });
        dialogBuilder.setCancelable(false);
        offlineDialog = dialogBuilder.create();
    }

    @OnClick(R.id.brandx_activity_call_screen_imagebutton_reject)
    void rejectCallButtonOnClick() {
        LogUtil.log(logTag, "onClick", "CallScreen - Reject Button");

        // If `sipBinding` is null, no call command is sent, but the rating or finish step below
        // still runs.
        if (sipBinding != null) {
            // reject an incoming call, otherwise hang up
            if (callInfo != null && callInfo.state.equals("com.gartevex.sip.call.incoming_received")) {
                // Only a call still in the incoming_received state is rejected. Every other state
                // is released as a hang-up.
                sipBinding.rejectCall();
            } else {
                sipBinding.releaseCall();
            }
        }

        // Show rating dialog if the call lasted at least 30 seconds
        if(callDurationMs >= 30000) {
            ratingDialog.show();
        } else {
            finish();
        }

        // The service is sent to the background after the screen has chosen between the rating
        // dialog and finishing.
        if(sipService != null) {
            sipService.goBackground();
        }
    }

    @OnClick(R.id.brandx_activity_call_screen_imagebutton_answer)
    void answerCallButtonOnClick(View view) {
        LogUtil.log(logTag, "onClick", "CallScreen - Answer Button");

        // The answer button hides only when an answer command was actually sent.
        if (sipBinding != null) {
            sipBinding.answerCall();
            hideAnswerButton();
        }
    }

    @OnClick(R.id.brandx_activity_call_screen_button_open_dialpad)
    void onOpenDialpadButtonClicked(){
        AnimationHelper.slideUp(mViewDialpadHolder);
    }

    @OnClick(R.id.brandx_activity_call_screen_imageview_close_dialpad)
    void onCloseDialpadButtonClicked(){
        AnimationHelper.slideDown(this, mViewDialpadHolder);
    }

    @OnCheckedChanged (R.id.brandx_activity_call_screen_togglebutton_mute)
    void muteCallOnCheckedChange(boolean onStateEnabled) {
        LogUtil.log(logTag, "onClick", "CallScreen - Mute Button");
        audioManager.setMicrophoneMute(onStateEnabled);
    }

    @OnCheckedChanged (R.id.brandx_activity_call_screen_togglebutton_speaker)
    void loadSpeakerOnCheckedChange(boolean onStateEnabled) {
        LogUtil.log(logTag, "onClick", "CallScreen - Speaker Button");
        audioManager.setSpeakerphoneOn(onStateEnabled);
    }

    @OnClick({
            R.id.brandx_view_dialpad_linearlayout_dial_1,
            R.id.brandx_view_dialpad_linearlayout_dial_2,
            R.id.brandx_view_dialpad_linearlayout_dial_3,
            R.id.brandx_view_dialpad_linearlayout_dial_4,
            R.id.brandx_view_dialpad_linearlayout_dial_5,
            R.id.brandx_view_dialpad_linearlayout_dial_6,
            R.id.brandx_view_dialpad_linearlayout_dial_7,
            R.id.brandx_view_dialpad_linearlayout_dial_8,
            R.id.brandx_view_dialpad_linearlayout_dial_9,
            R.id.brandx_view_dialpad_linearlayout_dial_star,
            R.id.brandx_view_dialpad_linearlayout_dial_0,
            R.id.brandx_view_dialpad_linearlayout_dial_pound
    })

    void onDialpadInputClicked(View view) {
        // Each dial key's view tag holds its key text; the first character is sent as the DTMF
        // tone. A key with no tag, or an empty one, fails here.
        String keyValue = (String) view.getTag();
        // Uses `sipController`, which is set only after the service connects.
        sipController.sendDTMF(keyValue.charAt(0));

        // The pressed key is also appended to the visible DTMF input line.
        mTextViewDTMFInput.append(keyValue);
    }

    @OnClick(R.id.brandx_view_dialpad_imagebutton_reject)
    void onDialpadRejectButtonClicked(){
        rejectCallButtonOnClick();
    }

    /**
     * The following methods are overrides related to Proximity Sensor and its display
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading of exactly 0 counts as near and shows the overlay; any other reading hides it.
        if (event.values[0] == 0) {
            mViewBlackScreen.setVisibility(View.VISIBLE);
            // Making the overlay clickable lets it take touches, so the controls underneath cannot
            // be pressed by the user's cheek.
            mViewBlackScreen.setClickable(true);

            // fade in animation
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
            mViewBlackScreen.setAnimation(fadeIn);
            mViewBlackScreen.animate();
        } else {
            hideBlackScreen();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    // hides the black layout
    private void hideBlackScreen() {
        // stop any existing animation on the layout
        if (mViewBlackScreen.getAnimation() != null) {
            // Cancelling stops a fade-in that is still running.
            mViewBlackScreen.getAnimation().cancel();
        }
        mViewBlackScreen.setVisibility(View.GONE);
        mViewBlackScreen.setClickable(false);
    }

    final void hideAnswerButton(){
        mImageButtonAnswerCall.setVisibility(View.GONE);
    }

    private void showActiveCallControls() {
        // Enables the controls, shows the duration and hides the status text. It runs on every
        // timer tick, so it has to stay cheap and safe to repeat.
        setCallControlsEnabled(true);
        mLayoutControls.setVisibility(View.VISIBLE);
        mChronometerCallDuration.setVisibility(View.VISIBLE);
        mTextViewStatus.setVisibility(View.GONE);
    }

    // shows a dialog that finishes the activity when confirmed
    private void showDialogAndFinish(String title, String message) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        };

        // The dialog cannot be cancelled, so OK is the only way out, and it always finishes the
        // activity.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.brandx_string_label_ok), onClickListener)
                .setTitle(title)
                .setMessage(message)
                .create()
                .show();
    }

    // updates the call duration display on every timer tick
    private final TickListener callTimerListener = new TickListener() {
        @Override
        public void onTick(long elapsedMillis) {
            // Logged once, on the first tick past 1000 ms, and not again for ticks at or below
            // that.
            if(!callReceivedReported && elapsedMillis > 1000){
                callReceivedReported = true;
                Analytics.logEvent("CALL-Received");
            }

            showActiveCallControls();
            // Below one hour, minutes and seconds are enough; for example 125000 ms shows "02:05".
            // From 3600000 ms the hours field is added; for example 3725000 ms shows "01:02:05".
            if(elapsedMillis >= 3600000) {
                mChronometerCallDuration.setText(longTimeFormat.format(elapsedMillis));
            } else {
                mChronometerCallDuration.setText(shortTimeFormat.format(elapsedMillis));
            }

            // Stored for the rating and time-bucket decisions made when the call ends.
            callDurationMs = elapsedMillis;
        }
    };

    private void setCallControlsEnabled(boolean enabled) {
        // Disabled controls are made INVISIBLE rather than GONE, so they keep their layout space
        // and the screen does not shift when they are enabled.
        mLayoutControls.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        mToggleButtonMute.setEnabled(enabled);
        mButtonOpenDialpad.setEnabled(enabled);

        mToggleButtonSpeaker.setEnabled(enabled);
    }
}
