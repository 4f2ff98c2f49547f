/*
 * Screen where the user enters the verification code for the number registered in the previous
 * step. It reads the number and whether it already has an account from the launching intent. It
 * submits the code as a login for existing numbers or as a wallet registration for new ones. On
 * success it stores the returned number, token, encrypted password and share code, then opens the
 * promo code or home screen. The verify_state preference records progress for ViolatorActivity,
 * and input_vcode keeps a typed code across pauses.
 */
package com.selvarex.talk2.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.AppEventsLogger;
import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.HelperEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.helper.VolleyHelper;
import com.selvarex.talk2.utility.AnalyticsEvents;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.LoginRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.request.VerifyRequest;
import com.selvarex.talk2.volley.request.WalletRegisterRequest;
import com.selvarex.talk2.volley.response.LoginResponse;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.VerifyResponse;
import com.selvarex.talk2.volley.response.WalletRegisterResponse;

public class VerifyActivity extends Activity implements View.OnClickListener, VolleyListener {

    private static final String logTag =  VerifyActivity.class.getSimpleName();
    TextView resendVerificationTextView;
    TextView verificationPageHeaderTextView;
    Button submitVCodeButton;
    EditText vcodeEditText;
    TextView changeNumberTextView;
    private String registeredNumber;
    private boolean numberIsExists;
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so it
     * fills the field only while the screen is in front.
     */
    private BroadcastReceiver smsReceiver;
    PreferencesHelper preferencesHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        preferencesHelper = PreferencesHelper.getInstance(this);
        // State 1 makes ViolatorActivity route back here on the next launch; choosing to change
        // the number resets it to 0.
        PreferencesHelper.putInt("verify_state", 1);

        // A stored token means verification already completed, so home is opened and this activity
        // is finished.
        String token = PreferencesHelper.getString("x_yap_token", "");
        if (!TextUtils.isEmpty(token)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        ButterKnife.inject(this);

        String resendText = getResources().getString(R.string.resend_verification_text);
        SpannableString spannableString = new SpannableString(resendText);
        spannableString.setSpan(new UnderlineSpan(), 0, resendText.length(), 0);
        resendVerificationTextView.setText(spannableString);
        resendVerificationTextView.setOnClickListener(this);

        // The launching intent must carry these extras, because getExtras() returns null for an
        // intent that has none.
        Bundle extras = getIntent().getExtras();
        registeredNumber = extras.getString("registered_number");
        numberIsExists = extras.getBoolean("number_is_exists");

        // Example: 12345 becomes (12345). This wrapped form is only shown in the header; the field
        // keeps the plain number for later requests.
        String displayNumber = "(" + registeredNumber + ")";
        String stringWithBoldAndUnderline = String.format(getResources().getString(R.string.verification_header), displayNumber);
        SpannableString spannableStringHeader = new SpannableString(stringWithBoldAndUnderline);
        // If the formatted header were "Code sent to (12345)", the span would run from index 13 to
        // 20, the 7 characters of "(12345)". indexOf returns -1 if the format omits the number.
        int startBoldIndex = stringWithBoldAndUnderline.indexOf(displayNumber);
        int endBoldIndex = startBoldIndex + displayNumber.length();
        spannableStringHeader.setSpan(new StyleSpan(Typeface.BOLD), startBoldIndex, endBoldIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringHeader.setSpan(new UnderlineSpan(), startBoldIndex, endBoldIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        verificationPageHeaderTextView.setText(spannableStringHeader);                     // set text on pagetitle textview


        // In state 2, a code already in the field is forwarded to TermsActivity together with the
        // number and the account flag.
        if (PreferencesHelper.getInt("verify_state", 0) == 2) {
            String vCode = vcodeEditText.getText().toString();
            if (!TextUtils.isEmpty(vCode)) {
                Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                intent.putExtra("registered_number", registeredNumber);
                intent.putExtra("number_is_exists", numberIsExists);
                intent.putExtra(".vcode", vCode);            // put the vcode on extras
                startActivity(intent);
                finish();
            }
        }
        submitVCodeButton.setOnClickListener(this);
        changeNumberTextView.setOnClickListener(this);

    }

    @Override
    public  void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.com_facebook_app_id));
        // Restores the code saved in onPause; it is empty on the first visit.
        String stringPreference = PreferencesHelper.getString("input_vcode", "");
        vcodeEditText.setText(stringPreference);

        // Each matching broadcast replaces the field's whole text with the message body extra.
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("SmsMessage.Intent.MESSAGE_BODY");
                vcodeEditText.setText(message);
            }
        };
        IntentFilter intentFilter = new IntentFilter("SmsMessage.Intent.MAIN.VCODE");
        registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The code is saved before the receiver is removed, so a value the receiver filled in is
        // kept as well.
        String vcodeStringValue = vcodeEditText.getText().toString();
        PreferencesHelper.putString("input_vcode", vcodeStringValue);
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the analytics session that onStop closes.
        TalkApplication.getAnalyzer(this).startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TalkApplication.getAnalyzer(this).endSession();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_vcode_button:
                // CLICKED_SUBMIT
                TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.CLICKED_SUBMIT.toString());
                // An empty code shows a toast and sends no request.
                String vcode = vcodeEditText.getText().toString();
                if (!TextUtils.isEmpty(vcode)) {
                    VolleyHelper volleyHelper = TalkApplication.getHelperEngine().volleyHelper;
                    // Both request types report back to this activity as VolleyListener; the
                    // success arrives as WALLET_LOGIN or WALLET_REGISTER.
                    if (numberIsExists) {
                        volleyHelper.addRequest(new LoginRequest(registeredNumber, vcode, this, this));
                    } else {
                        volleyHelper.addRequest(new WalletRegisterRequest(registeredNumber, vcode, this, this));
                    }
                } else {
                    Toast.makeText(this, "Invalid verification code.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.resend_verification_tv:
                // CLICKED_RESEND_VCODE
                TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.CLICKED_RESEND_VCODE.toString());
                // Its success arrives as WALLET_VERIFY, which only shows a confirmation toast.
                TalkApplication.getHelperEngine().volleyHelper.addRequest(new VerifyRequest(registeredNumber, this));
                break;

            case R.id.change_number_tv:
                // CLICKED_CHANGE_NUMBER
                TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.CLICKED_CHANGE_NUMBER.toString());
                Intent intent = new Intent(this, RegistrationActivity.class);
                PreferencesHelper.getInstance(this);
                // Resetting the state to 0 stops ViolatorActivity from routing back here; this
                // activity is not finished, so it stays behind registration.
                PreferencesHelper.putInt("verify_state", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public final void onRequestSuccess(VolleyRequestType type, Object response) {

        switch (type) {
            case WALLET_VERIFY:
                VerifyResponse verifyResponse = (VerifyResponse) response;
                TalkLog.debug(logTag, verifyResponse.toString());
                if (verifyResponse.status.equals("ok")) {
                    Toast.makeText(getApplicationContext(), "Verification code has been resent.", Toast.LENGTH_SHORT).show();
                }
                break;
            case WALLET_REGISTER:
                WalletRegisterResponse registerResponse = (WalletRegisterResponse) response;
                TalkLog.info(logTag, "Wallet register: " + registerResponse.toString());
                if (registerResponse.status.equals("ok")) {
                    PreferencesHelper.getInstance(this);
                    // SipBaseFragmentActivity reads virtual_number and the encrypted password on
                    // resume to build the SIP identity.
                    PreferencesHelper.putString("virtual_number", registerResponse.virtualNumber);
                    PreferencesHelper.putString("x_yap_token", registerResponse.token);
                    PreferencesHelper.putEncryptedString("password", registerResponse.password);
                    PreferencesHelper.putString("mgm_share_code", registerResponse.mgmShareCode);
                    onVerificationComplete();
                    goToNextScreen(registerResponse.isNewUser);
                }
                break;
            case WALLET_LOGIN:
                LoginResponse loginResponse = (LoginResponse) response;
                TalkLog.info(logTag, "Login: " + loginResponse.toString());
                if (loginResponse.status.equals("ok")) {
                    PreferencesHelper.getInstance(this);
                    // Only the login path sets login_state, which ViolatorActivity checks to go
                    // straight to home.
                    PreferencesHelper.putBoolean("login_state", true);
                    PreferencesHelper.putString("virtual_number", loginResponse.virtualNumber);
                    PreferencesHelper.putString("x_yap_token", loginResponse.token);
                    PreferencesHelper.putEncryptedString("password", loginResponse.password);
                    PreferencesHelper.putString("mgm_share_code", loginResponse.mgmShareCode);
                    onVerificationComplete();
                    goToNextScreen(loginResponse.isNewUser);
                }
                break;
            case WALLET_REFRESH:
                // A successful token refresh triggers a retry of the request that needed it.
                HelperEngine.getInstance(this).volleyHelper.retryPendingRequest();
                break;
        }

    }

    @Override
    public final void onRequestError(VolleyRequestType type, TalkError talkError) {
        Utility.handleError(this, talkError);
        Toast.makeText(this, talkError.message, Toast.LENGTH_SHORT).show();
        // -3: invalid verification code
        if (talkError.code == -3) {
            TalkLog.debug(logTag, "Invalid code.");
            TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.INCORRECT_VCODE.toString());
        }
    }

    @Override
    public final void onRefreshRequired(VolleyRequestType type) {
        // The refresh reports back here, and its success arrives as WALLET_REFRESH, which retries
        // the pending request.
        HelperEngine.getInstance(this).volleyHelper.addRequest(new RefreshTokenRequest(this, this));
    }

    private void onVerificationComplete() {
        NewUserUtility.onVerified(this);

        // Closes the VERIFICATION_LENGTH timed analytics event.
        TalkApplication.getAnalyzer(this).endTimedEvent(AnalyticsEvents.VERIFICATION_LENGTH.toString());
    }

    /**
     * New users go to the promo code screen and others go to home; this activity is not finished
     * either way.
     */
    private void goToNextScreen(boolean isNewUser) {
        if (isNewUser) {
            startActivity(new Intent(this, PromoCodeActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }
    }
}
