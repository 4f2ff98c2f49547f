/*
 * Entry screen for phone-number registration. onCreate first routes away using stored preferences:
 * a logged-in user goes to HomeActivity, and a pending verification goes to VerifyActivity with
 * the saved number. Otherwise it guesses the country from the SIM and lets the user pick another
 * from a dialog. It formats the typed number for that country and, after confirmation, sends a
 * verify request; an ok response saves the number, its exists flag and the country, then opens
 * VerifyActivity. Token errors queue a refresh whose success retries the pending request.
 */
package com.selvarex.talk2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.AppEventsLogger;
import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.HelperEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.AnalyticsEvents;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.request.VerifyRequest;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.VerifyResponse;

import java.util.Arrays;

public class RegistrationActivity extends FragmentActivity implements View.OnClickListener, VolleyListener {
    private static final String logTag = RegistrationActivity.class.getSimpleName();
    Button registerButton;
    EditText numberEditText;
    TextView countryNameView;
    ImageButton countryNameButton;
    TextView tocTextView;
    /**
     * countryNames and countryIsoCodes are parallel arrays: selectedCountryIndex picks the same
     * country in both, so the two resources must keep the same order and length.
     */
    String[] countryNames;
    String[] countryIsoCodes;
    int selectedCountryIndex;
    String countryIso;
    String phoneNumber;

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with endSession in onStop so each visible period is one analytics session.
        TalkApplication.getAnalyzer(this).startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TalkApplication.getAnalyzer(this).endSession();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called so that the static getters below read from an initialized helper.
        PreferencesHelper.getInstance(this);
        boolean currentLoginState = PreferencesHelper.getBoolean("login_state");
        int verifyState = PreferencesHelper.getInt("verify_state", 0);

        // Login state wins over a pending verification. A verify_state of 1 forwards input_number
        // and input_number_is_exists, the keys onResponse saves after an ok verify.
        if (currentLoginState) {
            //login user
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (verifyState == 1) {
            String mobileNumber = PreferencesHelper.getString("input_number", "");
            boolean numberIsExists = PreferencesHelper.getBoolean("input_number_is_exists");
            Intent home = new Intent(getApplicationContext(), VerifyActivity.class);
            home.putExtra("registered_number", mobileNumber);
            home.putExtra("number_is_exists", numberIsExists);
            finish();
            startActivity(home);
        }

        // Reached on every path, including the ones that called finish, so the layout and views
        // are still set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration1);

        getActionBar().setTitle(R.string.registration_action_bar_title);

        ButterKnife.inject(this);
        countryIsoCodes = getResources().getStringArray(R.array.countries_iso);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        countryIso = tm.getSimCountryIso();
        if (countryIso == null || TextUtils.isEmpty(countryIso)) {
            countryIso = "PH";
        } else {
            // getSimCountryIso gives lowercase codes, so trimming and uppercasing turns, say, "ph"
            // into "PH" to match the countries_iso entries.
            countryIso = countryIso.trim().toUpperCase();
        }
        countryNames = getResources().getStringArray(R.array.country_long_list);
        if (countryIso != null) {
            // A SIM code not listed in the array gives -1, and the country then falls back to PH
            // and its index.
            selectedCountryIndex = Arrays.asList(countryIsoCodes).indexOf(countryIso);
            if (selectedCountryIndex < 0) {
                countryIso = "PH";
                selectedCountryIndex = Arrays.asList(countryIsoCodes).indexOf(countryIso);
            }
        } else {
            selectedCountryIndex = 174;
        }
        // The label is read from the names array at the index found in the ISO array.
        countryNameView.setText(Arrays.asList(countryNames).get(selectedCountryIndex));

        registerButton.setOnClickListener(this);
        countryNameView.setOnClickListener(this);
        countryNameButton.setOnClickListener(this);

        //code for clickable text in textview
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                TalkApplication.getAnalyzer(RegistrationActivity.this).logEvent(AnalyticsEvents.CLICKED_TERMS_AND_CONDITIONS.toString());
                Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                startActivity(intent);
            }
        };
        String s1 = getResources().getString(R.string.toc_text1) + " ";
        String s2 = getResources().getString(R.string.toc_text2);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(s1);
        spanBuilder.append(s2);
        // Both spans cover only the s2 part: if s1 with its added space were 10 characters and s2
        // were 5, they would span indices 10 to 15.
        spanBuilder.setSpan(cs, s1.length(), s1.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), s1.length(), s1.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tocTextView.setText(spanBuilder);
        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpan.
        tocTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.app_id));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCountryNameTextView:
            case R.id.mCountryNameImageButton:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog preselects the current country; a pick updates the index, ISO code
                // and label together so they stay in step.
                builder.setSingleChoiceItems(countryNames, selectedCountryIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedCountryIndex = which;
                        String selected = countryNames[which];
                        RegistrationActivity.this.countryIso = countryIsoCodes[which];
                        countryNameView.setText(selected);
                        dialog.dismiss();
                    }
                });
                AlertDialog countryDialog = builder.create();
                countryDialog.show();
                break;
            case R.id.mRegisterButton:
                // Empty input does nothing and shows no message, and neither does a number that
                // formatPhoneNumber rejects with null.
                if (!TextUtils.isEmpty(numberEditText.getText().toString())) {
                    phoneNumber = Utility.formatPhoneNumber(numberEditText.getText().toString(), countryIso);
                    if (phoneNumber != null) {
                        TalkApplication.getAnalyzer(this).logEvent(AnalyticsEvents.CLICKED_CONTINUE.toString());
                        // The field shows the formatted number, the same value named in the dialog
                        // and sent in the request.
                        numberEditText.setText(phoneNumber);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setMessage("An SMS verification code will be sent to " + phoneNumber);
                        alertDialogBuilder.setPositiveButton("Confirm number", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TalkApplication.getAnalyzer(RegistrationActivity.this).logEvent(AnalyticsEvents.CLICKED_CONFIRM.toString());
                                TalkApplication.getAnalyzer(RegistrationActivity.this).startTimedEvent(AnalyticsEvents.VERIFICATION_LENGTH.toString());
                                // The request reads the phoneNumber field when Confirm is tapped
                                // and reports back to this activity's onResponse or onError.
                                TalkApplication.getHelperEngine().volleyHelper.addRequest(new VerifyRequest(phoneNumber, RegistrationActivity.this));
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel", null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    public final void onResponse(VolleyRequestType requestType, Object onResponse) {
        switch (requestType) {
            case WALLET_VERIFY:
                VerifyResponse verifyResponse = (VerifyResponse) onResponse;
                TalkLog.log(logTag, verifyResponse.toString());
                // Any status other than ok leaves the user on this screen without feedback.
                if (verifyResponse.status.equals("ok")) {
                    boolean numberExists = verifyResponse.exists;
                    PreferencesHelper.getInstance(this);
                    PreferencesHelper.putString("input_number", phoneNumber);
                    PreferencesHelper.putBoolean("input_number_is_exists", numberExists);
                    PreferencesHelper.putString("country_iso", countryIso);
                    Intent intent = new Intent(getApplicationContext(), VerifyActivity.class);
                    intent.putExtra("registered_number", phoneNumber);
                    intent.putExtra("number_is_exists", numberExists);
                    // Finishing before startActivity removes this screen from the back stack, so
                    // pressing back in VerifyActivity does not return here.
                    finish();
                    startActivity(intent);
                }
                break;
            case WALLET_REFRESH:
                // The token refresh succeeded, so the request that hit the token error is sent
                // again.
                HelperEngine.getInstance(this).volleyHelper.retryPendingRequest();
                break;
        }
    }

    @Override
    public final void onError(VolleyRequestType requestType, TalkError talkError) {
        // Every error type ends here with a toast of the server message, and no pending request is
        // retried, even after a failed refresh.
        Utility.handleError(this, talkError);
        Toast.makeText(this, talkError.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onTokenError(VolleyRequestType requestType) {
        TalkLog.log(logTag, "Token error on: " + requestType.toString());
        // A token error on any request type queues a refresh, with this activity receiving its
        // result.
        HelperEngine.getInstance(this).volleyHelper.addRequest(new RefreshTokenRequest(this, this));
    }
}
