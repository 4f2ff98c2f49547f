/*
 * Verification step of registration. onCreate marks verification as pending and prepares a
 * non-cancelable progress dialog. Each onStart registers an SMS receiver that fills in the code
 * and asks VerificationPermissions for phone permissions, and onPhonePermissionsGranted makes one
 * automatic code request: fetch a push token, then send the number for verification. Continue also
 * goes through VerificationPermissions, and onContactsPermissionsGranted submits the code as
 * either an update of an existing user or a new registration. Results come back through
 * handleBroadcast, where success opens the tutorial in a fresh task and errors show snackbars.
 */
package com.selvarex.talk2.registration.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.BaseActivity;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.common.util.GcmRegistration;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.NetworkUtils2;
import com.selvarex.talk2.common.util.SnackbarHelper;
import com.selvarex.talk2.data.api.model.ApiError;
import com.selvarex.talk2.data.api.request.RegisterUserRequest;
import com.selvarex.talk2.data.api.request.UpdateUserRequest;
import com.selvarex.talk2.data.api.request.VerifyMobileRequest;
import com.selvarex.talk2.data.api.response.ExistsResponse;
import com.selvarex.talk2.data.api.response.PasswordRecoveryResponse;
import com.selvarex.talk2.data.api.response.PasswordSessionResponse;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.permission.PermissionActivity;
import com.selvarex.talk2.tutorial.activity.TutorialActivity;

import retrofit2.Call;

/**
 * This class represents the activity where the user can input the verification code
 * that was sent to his/her provided mobile number.
 */
public class VerificationActivity extends BaseActivity {

    private static final String TAG = VerificationActivity.class.getSimpleName();

    // Data variables
    private AppPreferences preferences;
    /**
     * This guards onPhonePermissionsGranted so the permission results trigger at most one automatic code
     * request per activity instance. The resend link bypasses the guard.
     */
    private boolean codeRequested = false;

    /**
     * Created non-cancelable in onCreate and shown on submit; only the -5, -6, 5 and 6 broadcast
     * branches dismiss it.
     */
    private ProgressDialog progressDialog;

    // UI stuff
    @Bind(R.id.brandx_activity_verification_edit_text_verification_code)
    EditText mVerificationCodeEditText;

    // BroadcastReceiver implementation for SMS verification
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        // The whole message body extra is put into the code field as is; the receiver listens only
        // between onStart and onStop.
        @Override
        public final void onReceive(Context context, Intent intent) {
            String verifyCode = intent.getStringExtra("SmsMessage.Intent.MESSAGE_BODY");
            mVerificationCodeEditText.setText(verifyCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_verification);
        ButterKnife.bind(this);

        preferences = AppPreferences.getInstance(this);
        // State 2 marks verification as pending until onBackPressed resets it to 1.
        preferences.setVerifyState(2);

        mVerificationCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this means an Enter key event or the Done action;
                // returning false leaves the event unconsumed for the editor's default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId ==
                        EditorInfo.IME_ACTION_DONE) {
                    onContinueButtonClicked(v);
                }
                return false;
            }
        });

        String string = getString(R.string.brandx_string_progress_dialog_default_message);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(string);
        // Non-cancelable, so the user can't dismiss it; it stays up until a broadcast branch
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so SMS codes are only filled in while the
        // screen is visible.
        registerReceiver(smsReceiver, new IntentFilter("SmsMessage.Intent.MAIN.VCODE"));
        // Runs on every start; codeRequested keeps the automatic code request to one per activity
        // instance.
        VerificationPermissions.requestPhonePermissions(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void onBackPressed() {
    	//save state
        preferences.setVerifyState(1);
        // Returns to number entry and finishes, so this screen leaves the back stack.
        startActivity(new Intent(this, RegistrationActivity.class));
        finish();
    }

    final void onPhonePermissionsGranted() {
        if (!codeRequested) {
            codeRequested = true;
            requestVerificationCode();
        }
    }

    final void onContactsPermissionsGranted() {
        LogUtil.log(TAG, "onClick", "Verify - Submit VCode Button");
        // Trimmed and upper-cased with Locale.ROOT so the device locale can't change letters; for
        // example " ab12 " becomes "AB12".
        String verificationCode = mVerificationCodeEditText.getText().toString().trim().toUpperCase
                (Locale.ROOT);

        // Blank input, including input of only spaces, shows the invalid-code message and sends
        // nothing.
        if (!TextUtils.isEmpty(verificationCode)) {
            if (NetworkUtils2.isNetworkAvailable(this)) {
                Analytics.logEvent("REG-VCODE-SUBMIT");
                progressDialog.show();
                // The stored exists flag, false when unset, picks the call: true updates an
                // existing user, false registers a new one; both send number, device ID, "android"
                // and the code.
                if (preferences.sharedPreferences.getBoolean("exists", false)) {
                    ApiRequester requester = ApiRequester.getInstance();
                    String mobileNumber = requester.preferences.getInputNumber();
                    String deviceId = DeviceUtils2.getDeviceId(requester.context);
                    if (!TextUtils.isEmpty(deviceId)) {
                        UpdateUserRequest request = new UpdateUserRequest(mobileNumber, deviceId, "android",
                                verificationCode);
                        Call<PasswordRecoveryResponse> call = requester.registrationApi
                                .updateUserWithVerificationCode(request);
                        requester.pendingCalls.add(call);
                        call.enqueue(new ApiRequester.UpdateUserCallback(requester));
                    } else {
                        // With no device ID nothing is sent; error code -6 here and -5 on the
                        // register path tell the two cases apart.
                        requester.broadcastError(ApiRequester.DEFAULT_ERROR, -6);
                    }
                } else {
                    ApiRequester requester = ApiRequester.getInstance();
                    String mobileNumber = requester.preferences.getInputNumber();
                    String deviceId = DeviceUtils2.getDeviceId(requester.context);
                    if (!TextUtils.isEmpty(deviceId)) {
                        RegisterUserRequest request = new RegisterUserRequest(mobileNumber, deviceId, "android",
                                verificationCode);
                        Call<PasswordSessionResponse> call = requester.registrationApi
                                .registerUserWithVerificationCode(request);
                        requester.pendingCalls.add(call);
                        call.enqueue(new ApiRequester.RegisterUserCallback(requester));
                    } else {
                        requester.broadcastError(ApiRequester.DEFAULT_ERROR, -5);
                    }
                }
            } else {
                // The dialog was not shown on this path, so nothing needs dismissing.
                SnackbarHelper.showSnackbar(this, R.string.brandx_string_spiel_no_internet_error, Snackbar.LENGTH_LONG);
            }
        } else {
            SnackbarHelper.showSnackbar(this, R.string.brandx_string_spiel_invalid_verification_code_error, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VerificationPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.brandx_activity_verification_button_continue)
    public void onContinueButtonClicked(View view) {
    	// The code is not read here; submission waits on the contacts permission check in
    	// VerificationPermissions.
    	VerificationPermissions.requestContactsPermissions(this);
    }

    @OnClick(R.id.brandx_activity_verification_textview_resend_verification_code)
    public void onResendVerificationCodeButtonClicked(View view) {
        LogUtil.log(TAG, "onClick", "Verify - Resend VCode TextView");

        if (NetworkUtils2.isNetworkAvailable(this)) {
            Analytics.logEvent("REG-MIN-RESUBMIT");
            SnackbarHelper.showSnackbar(this, R.string.brandx_string_spiel_verification_code_resent, Snackbar.LENGTH_SHORT);
            // Calls requestVerificationCode directly, so the codeRequested guard doesn't apply and
            // every tap with a network sends a new request.
            requestVerificationCode();
        } else {
            SnackbarHelper.showSnackbar(this, R.string.brandx_string_spiel_no_internet_error, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Fetches the push instance ID and token first; only on success is the number sent for
     * verification, along with those values and the device ID. No progress dialog is shown for
     * this request.
     */
    private void requestVerificationCode() {
        // fetch push registration token
        GcmRegistration.fetchToken(this, new GcmRegistration.TokenCallback() {
            @Override
            public final void onSuccess(String instanceId, String instanceIdToken) {
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);

                // The number is the one stored in preferences when the token arrives, not when the
                // request began.
                final String mobileNumber = AppPreferences.getInstance
                        (VerificationActivity.this).getInputNumber();
                ApiRequester requester = ApiRequester.getInstance();
                String deviceId = DeviceUtils2.getDeviceId(requester.context);
                VerifyMobileRequest request = new VerifyMobileRequest(mobileNumber, instanceId, instanceIdToken,
                        deviceId);
                // The outcome is handled by VerifyNumberCallback; nothing in this method waits for
                // it.
                Call<ExistsResponse> call = requester.registrationApi.verifyMobileNumber(request);
                requester.pendingCalls.add(call);
                call.enqueue(new ApiRequester.VerifyNumberCallback(requester));
            }

            @Override
            public final void onFailure() {
                // Token failure ends here with a system-error snackbar; no verification request is
                // made.
                Analytics.logRegMinResponse(false, true);
                SnackbarHelper.showSnackbar(VerificationActivity.this, R.string.brandx_string_spiel_system_error,
                        Snackbar.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sends the user to the permission screen and closes this one; unlike onBackPressed it leaves
     * verify state at 2.
     */
    final void onPermissionsDenied() {
        startActivity(new Intent(this, PermissionActivity.class));
        finish();
    }

    @Override
    public final boolean handleBroadcast(Intent intent) {
        if (!super.handleBroadcast(intent)) {
            // A missing result code reads as 0, which matches no case.
            int resultCode = intent.getIntExtra("Broadcaster.RESULT_CODE", 0);

            switch (resultCode) {
                case -2: {
                    // Shows the error's user message but leaves the progress dialog as it is.
                    SnackbarHelper.showSnackbar(this, ApiError.fromIntent(intent).userMessage, Snackbar.LENGTH_SHORT);
                }
                break;
                // These include the missing-device-id codes that onContactsPermissionsGranted broadcasts.
                case -6:
                case -5: {
                    progressDialog.dismiss();
                    SnackbarHelper.showSnackbar(this, ApiError.fromIntent(intent).userMessage, Snackbar.LENGTH_SHORT);
                }
                break;
                // Success codes 5 and 6 open the tutorial with the home-opening extra set to true.
                case 5:
                case 6: {
                    progressDialog.dismiss();
                    Intent i = new Intent(this, TutorialActivity.class);
                    i.putExtra("Intent Key Should Open Home Activity",
                            true);
                    // CLEAR_TASK with NEW_TASK empties the task first, so back from the tutorial
                    // can't reach any registration screen.
                    i.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    this.finish();
                }
                break;
            }
        }
        // Returns true for every broadcast, handled or not.
        return true;
    }
}
