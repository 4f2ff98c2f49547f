/*
 * Screen where the user enters the verification code sent to the number given at registration,
 * then logs in or registers. Views and click handlers are bound in onCreate;
 * resendVerificationCode and submitVerificationCodeForLogin queue network requests with this
 * activity as listener, and results come back through onResponse or onError, keyed by
 * VolleyRequestType. The typed code survives pauses through the input_vcode preference, and an SMS
 * broadcast receiver, live only between onResume and onPause, can fill the field. On a successful
 * login or register the token and password are stored before HomeActivity starts.
 */
package com.selvarex.talk2.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.iid.InstanceID;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.BaseActivity;
import com.selvarex.talk2.common.HelperEngine;
import com.selvarex.talk2.common.TalkApplication;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.helper.DialogHelper;
import com.selvarex.talk2.home.HomeActivity;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.VolleyHelper;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.LoginRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.request.VerifyRequest;
import com.selvarex.talk2.volley.request.WalletRegisterRequest;
import com.selvarex.talk2.volley.response.LoginResponse;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.VerifyResponse;
import com.selvarex.talk2.volley.response.WalletRegisterResponse;

import java.io.IOException;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VerifyActivity extends BaseActivity implements VolleyListener {

    static final String LOG_TAG = VerifyActivity.class.getSimpleName();
    /**
     * Created anew in each onResume and unregistered in onPause, so it is registered only while
     * the screen is in the foreground.
     */
    private BroadcastReceiver smsReceiver;

    /** The header text view */
    TextView headerTextView;

    /** The vcode edit text */
    EditText vcodeField;

    /** The resend verification code text view */
    TextView resendTextView;

    /** The submit vcode button */
    Button submitButton;

    /** the mobile number entered by the user on registration page */
    String registeredNumber;

    /** true if account is already registered, false if it is registering it again now */
    boolean accountExists;

    /**
     * Written on the background thread by fetchInstanceToken and read in onPostExecute; if it is
     * empty there, the resend shows a system error instead of sending.
     */
    String instanceId;

    PreferencesHelper preferencesHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to views inflated
        // later, so it has to happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The helper is obtained before the static put and get calls below; verify_state is set to
        // 1 on entering, and onBackPressed sets it back to 0.
        preferencesHelper = PreferencesHelper.getInstance(this);
        PreferencesHelper.putInt("verify_state", 1);
        String password = PreferencesHelper.getString("x_yap_token", "");

        // A stored x_yap_token is written only by a successful login or register below, so its
        // presence sends the user straight to HomeActivity.
        if (!TextUtils.isEmpty(password)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.brandx_activity_verification);
        // Injection must follow setContentView so the four views exist; it fills the fields and
        // wires the resend and submit click handlers.
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);

        // Set Toolbar to act as the ActionBar for this Activity window.
        if (toolbar != null) {
            // Make sure the toolbar exists in the activity and is picked up by the layout inflater
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setTitle(getTitle());
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        vcodeField.setText("");
        // The keyboard's Done action goes through the same path as tapping submit; any other
        // action returns false so the default handling applies.
        vcodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    VerifyActivity.this.submitButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        String defaultText = this.getResources().getString(R.string.talk_string_resend_verification_code);
        SpannableStringBuilder builder = new SpannableStringBuilder(defaultText);
        // The span covers the whole string, from 0 to its length, so all of the resend text is
        // underlined, and the selector changes its color with the view's state.
        builder.setSpan(new UnderlineSpan(), 0, defaultText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        resendTextView.setText(builder);
        resendTextView.setTextColor(ContextCompat.getColorStateList(this,
                R.color.brandx_color_selector_text_color_anchor));

        // The launching intent must carry extras holding registered_number; the number is shown in
        // the header and sent with every request.
        Bundle bundle = getIntent().getExtras();
        registeredNumber = bundle.getString("registered_number");

        PreferencesHelper.getInstance(VerifyActivity.this);
        // The exists flag later decides whether submitting sends a LoginRequest or a
        // WalletRegisterRequest.
        accountExists = PreferencesHelper.getBoolean("exists");

        headerTextView.setText(registeredNumber);

        // When verify_state reads 2 and the field already holds a code, the code, number and
        // exists flag are handed to TermsActivity and this screen closes.
        if (PreferencesHelper.getInt("verify_state", 0) == 2) {

            String vcode = vcodeField.getText().toString();
            if (!TextUtils.isEmpty(vcode)) {
                Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                intent.putExtra("registered_number", registeredNumber);
                intent.putExtra("exists", accountExists);
                intent.putExtra(".vcode", vcode);

                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the code saved by onPause; because onResume runs after onCreate, this replaces
        // the empty text set there.
        String vcode = PreferencesHelper.getString("input_vcode", "");
        vcodeField.setText(vcode);

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast's MESSAGE_BODY extra replaces whatever the user had typed in the
                // field.
                String vcode = intent.getStringExtra("SmsMessage.Intent.MESSAGE_BODY");
                vcodeField.setText(vcode);
            }
        };
        IntentFilter vcodeFilter = new IntentFilter("SmsMessage.Intent.MAIN.VCODE");
        // Paired with unregisterReceiver in onPause, so each resume registers exactly one
        // receiver.
        registerReceiver(smsReceiver, vcodeFilter);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving the text before unregistering keeps the current input for the next onResume.
        String vcode = vcodeField.getText().toString();
        PreferencesHelper.putString("input_vcode", vcode);
        unregisterReceiver(smsReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key; other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /** Requests a new instance token in the background and asks the server to resend the code. */
    void resendVerificationCode() {
        // Without a network only a snackbar is shown and no token or request is made.
        if (Utility.isNetworkAvailable(this)) {
            // Token fetching blocks on I/O, so it runs in doInBackground; onPostExecute runs on
            // the main thread, where the request is queued.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return fetchInstanceToken();
                }

                @Override
                protected void onPostExecute(String token) {
                    // Both values must be non-empty; a failed getToken leaves the token as an
                    // empty string and ends in the System Error snackbar.
                    if (!TextUtils.isEmpty(instanceId) && !TextUtils.isEmpty(token)) {
                        TalkApplication.getInstance().volleyHelper.addRequest(new VerifyRequest(
                                getApplicationContext(), registeredNumber, instanceId, token, VerifyActivity.this));
                    } else {
                        Utility.showSnackbarWithDefaultLines(VerifyActivity.this, "System Error", -1);
                    }
                }

                private String fetchInstanceToken() {
                    try {
                        // The old instance ID is deleted first so the id and token below are
                        // requested anew; a failed delete is only logged and the fetch carries on.
                        InstanceID.getInstance(getApplicationContext()).deleteInstanceID();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    instanceId = InstanceID.getInstance(getApplicationContext()).getId();
                    String authorizedEntity = getResources().getString(R.string.talk_string_authorization_identity);
                    String scope = getResources().getString(R.string.talk_string_scope);
                    String token;
                    try {
                        // The entity and scope come from string resources; an IOException becomes
                        // an empty token instead of propagating.
                        token = InstanceID.getInstance(getApplicationContext()).getToken(authorizedEntity, scope);
                    } catch (IOException e) {
                        token = "";
                        e.printStackTrace();
                    }
                    return token;
                }
            }.execute();
        } else {
            Utility.showSnackbarWithDefaultLines(this, "Please check your internet connection and try again.", 0);
        }
    }

    /** Logs in with the entered code if the account exists, registers it otherwise. */
    void submitVerificationCodeForLogin() {
        // Trimming and upper-casing with Locale.ROOT normalise the code, so " ab12 " is sent as
        // "AB12", and locale-specific case rules cannot change letters.
        String vcode = vcodeField.getText().toString().trim();
        if (!TextUtils.isEmpty(vcode)) {
            if (Utility.isNetworkAvailable(this)) {
                String upperCaseVcode = vcode.toUpperCase(Locale.ROOT);
                VolleyHelper volleyHelper = TalkApplication.getInstance().volleyHelper;
                // This dialog is dismissed in onError or in the WALLET_LOGIN and WALLET_REGISTER
                // responses.
                DialogHelper.showProgressDialog(this, "Please wait...");
                // An existing account logs in with the code; otherwise the same number and code
                // register a new account.
                if (accountExists) {
                    TalkLog.debugTagged(LOG_TAG, ">>>>LoginRequest exists=true");
                    volleyHelper.addRequest(new LoginRequest(registeredNumber, upperCaseVcode, this, this));
                } else {
                    TalkLog.debugTagged(LOG_TAG, ">>>>RegisterRequest exists=false");
                    volleyHelper.addRequest(new WalletRegisterRequest(registeredNumber, upperCaseVcode, this, this));
                }
            } else {
                Utility.showSnackbarWithDefaultLines(this, "Please check your internet connection and try again.", 0);
            }
        } else {
            Utility.showSnackbarWithDefaultLines(this, "Invalid verification code", 0);
        }
    }

    @Override
    public final void onError(VolleyRequestType type, TalkError error) {

        // Any failed request, the resend included, dismisses the dialog and shows the error's
        // userMessage.
        DialogHelper.dismissProgressDialog();
        Utility.showSnackbarWithDefaultLines(VerifyActivity.this, error.userMessage, 0);
    }

    @Override
    public final void onRefreshTokenRequired(VolleyRequestType type) {
        // The refresh is queued with this activity as listener; its WALLET_REFRESH response then
        // calls retryPendingRequest.
        HelperEngine.getInstance(this).volleyHelper.addRequest(new RefreshTokenRequest(this, this));
    }

    @Override
    public final void onResponse(VolleyRequestType type, Object obj) {

        switch (type) {

            case WALLET_REFRESH: {
                HelperEngine.getInstance(this).volleyHelper.retryPendingRequest();
            }
            break;

            case WALLET_VERIFY: {

                // The cast relies on the request type: a WALLET_VERIFY result carries a
                // VerifyResponse.
                VerifyResponse response = (VerifyResponse) obj;
                TalkLog.debugTagged(LOG_TAG, response.toString());
                if (response.success.equals("ok")) {
                    Utility.showSnackbarWithDefaultLines(VerifyActivity.this, "Verification code has been resent.",
                            -1);
                }
            }
            break;

            case WALLET_LOGIN: {
                DialogHelper.dismissProgressDialog();
                LoginResponse response = (LoginResponse) obj;
                TalkLog.infoTagged(LOG_TAG, "Login: " + response.toString());
                // Only a success value of "ok" stores credentials and opens home; any other value
                // leaves the user here with the dialog already dismissed.
                if (response.success.equals("ok")) {

                    PreferencesHelper.getInstance(VerifyActivity.this);
                    PreferencesHelper.putBoolean("login_state", Boolean.valueOf(true));
                    // Storing x_yap_token is what makes onCreate skip this screen on a later
                    // launch.
                    PreferencesHelper.putString("x_yap_token", response.token);
                    PreferencesHelper.putEncryptedString("password", response.password);
                    // clearDataIfAccountChanged runs after the new credentials are stored and
                    // before home opens.
                    NewUserUtility.clearDataIfAccountChanged(this);
                    startHomeActivity();
                }
            }
            break;

            // Handled like login, for a newly registered account: same stored keys, same order,
            // same move to home.
            case WALLET_REGISTER: {
                DialogHelper.dismissProgressDialog();
                WalletRegisterResponse response = (WalletRegisterResponse) obj;
                TalkLog.infoTagged(LOG_TAG, "Wallet register: " + response.toString());
                if (response.success.equals("ok")) {

                    PreferencesHelper.getInstance(VerifyActivity.this);
                    PreferencesHelper.putBoolean("login_state", Boolean.valueOf(true));
                    PreferencesHelper.putString("x_yap_token", response.token);
                    PreferencesHelper.putEncryptedString("password", response.password);
                    NewUserUtility.clearDataIfAccountChanged(this);
                    startHomeActivity();
                }
            }
            break;

            default: {
                break;
            }
        }
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public final void onSessionExpired() {}

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(VerifyActivity.this, RegistrationActivity.class);
        PreferencesHelper.getInstance(VerifyActivity.this);
        PreferencesHelper.putInt("verify_state", 0);
        startActivity(intent);
    }

    /**
     * Finishing removes this screen from the back stack, so going back from home does not return
     * to it.
     */
    private void startHomeActivity() {
        startActivity(new Intent(VerifyActivity.this, HomeActivity.class));
        finish();
    }
}
