/*
 * Collects the user's country and mobile number and normalizes them into one international number.
 * onCreate guesses the country from the SIM, builds the country picker and confirm dialogs once,
 * and keeps the continue button enabled only while the number field has text. The continue handler
 * builds fullPhoneNumber from the shown prefix and the typed digits, then shows the confirm
 * dialog. Its positive button saves the number, sets the verify state to 2 and opens
 * VerificationActivity. A logged-in session skips this screen in onStart.
 */
package com.selvarex.talk2.registration.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.BaseActivity;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.NetworkUtils2;
import com.selvarex.talk2.common.util.SnackbarHelper;
import com.selvarex.talk2.home.activity.HomeActivity;

import java.util.Arrays;

public class RegistrationActivity extends BaseActivity {

    static final String TAG = RegistrationActivity.class.getSimpleName();
    /**
     * countryIsos and countryNames are parallel resource arrays, so one index selects both a
     * country name and its ISO code.
     */
    String[] countryIsos;
    /**
     * Can be -1 when the SIM country is not in the list; updateCountryDisplay then falls back to
     * its defaults.
     */
    int selectedCountryIndex;
    String countryIso;
    String fullPhoneNumber;
    private String[] countryNames;
    private AlertDialog countryPickerDialog;
    private AlertDialog confirmNumberDialog;

    AppPreferences session;

    @Bind(R.id.brandx_activity_registration_text_view_country_name) TextView mCountryNameTextView;
    @Bind(R.id.brandx_activity_registration_edit_text_mobile_number_min) EditText mMobileNumberMinEditText;
    @Bind(R.id.brandx_activity_registration_text_view_country_prefix) TextView mCountryPrefixTextView;
    @Bind(R.id.brandx_activity_registration_text_view_subtitle) TextView mSubtitleTextView;
    @Bind(R.id.brandx_activity_registration_button_continue) Button mButtonContinue;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_registration);
        ButterKnife.bind(this);

        session = AppPreferences.getInstance(this);
        // The verify state is set to 1 here and changes to 2 only when a number is confirmed while
        // a network is available.
        session.setVerifyState(1);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        countryIsos = getResources().getStringArray(R.array.brandx_string_array_country_isos);

        countryIso = tm.getSimCountryIso();
        // An empty SIM country, as with no SIM inserted, defaults to PH. Otherwise the lowercase
        // ISO the platform returns, e.g. "ph", is uppercased to match the resource list.
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = "PH";
        } else {
            countryIso = countryIso.trim().toUpperCase();
        }

        countryNames = getResources().getStringArray(R.array.brandx_string_array_country_names);

        if (countryIso != null) {
            // indexOf returns -1 when no entry matches, for example when the SIM's ISO is missing
            // from the array.
            selectedCountryIndex = Arrays.asList(countryIsos).indexOf(countryIso);
        } else {
            selectedCountryIndex = 174;
        }

        updateCountryDisplay();
        mButtonContinue.setEnabled(mMobileNumberMinEditText.getText().toString().trim().length() > 0);

        // Re-evaluates the button on every edit so it tracks the field; the check just above
        // covers text already present at creation.
        mMobileNumberMinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mButtonContinue.setEnabled(s.toString().trim().length() > 0);
            }
        });

        mMobileNumberMinEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSubtitleTextView.setText(R.string.brandx_string_registration_confirm_your_mobile_number);
                } else {
                    mSubtitleTextView.setText(R.string.brandx_string_registration_please_set_your_location);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Picking a row updates the index and the ISO together, because updateCountryDisplay takes
        // the name from the index but the prefix from the ISO.
        builder.setSingleChoiceItems(countryNames, selectedCountryIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedCountryIndex = which;
                countryIso = countryIsos[which];

                updateCountryDisplay();
                dialog.dismiss();
            }
        });
        countryPickerDialog = builder.create();

        AlertDialog.Builder confirmNumberBuilder = new AlertDialog.Builder(this);
        confirmNumberBuilder.setPositiveButton(R.string.brandx_string_confirm_number_dialog_button_label_confirm_number, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.log(TAG, "onClick", "Registration - Confirm Submit MIN Button");
                        Analytics.logEvent("REG-MIN-SUBMIT");
                        // Without a network the number is not saved, but the dialog still closes,
                        // leaving the user on this screen to retry.
                        if (NetworkUtils2.isNetworkAvailable(RegistrationActivity.this)) {

                            session.setInputNumber(fullPhoneNumber);
                            session.setVerifyState(2);

                            Intent intent = new Intent(RegistrationActivity.this, VerificationActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            SnackbarHelper.showSnackbar(RegistrationActivity.this, R.string.brandx_string_spiel_no_internet_error, Snackbar.LENGTH_SHORT);
                        }
                        dialog.dismiss();
                    }
                });
        confirmNumberBuilder.setNegativeButton(R.string.brandx_string_confirm_number_dialog_button_label_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.log(TAG, "onClick", "Registration - Confirm Cancel MIN Button");
                dialog.dismiss();
            }
        });
        confirmNumberDialog = confirmNumberBuilder.create();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so a session that became logged in while
        // this screen was stopped still sends the user home.
        if (getSessionManager().isLoggedIn()) {
            openHome();
        }
    }

    @OnClick(R.id.brandx_activity_registration_text_view_country_name)
    public void onCountryNameButtonClicked(View v) {
        LogUtil.log(TAG, "onClick", "Registration - Country Picker TextView");
        countryPickerDialog.show();
    }

    @OnClick(R.id.brandx_activity_registration_button_continue)
    public void onContinueButtonClicked(View v) {
        LogUtil.log(TAG, "onClick", "Registration - Continue Button");
        // Spaces are removed, so "0917 123 4567" becomes "09171234567" before the prefix rules
        // below.
        String phoneNumber = mMobileNumberMinEditText.getText().toString().trim().replace(" ", "");
        if (!TextUtils.isEmpty(phoneNumber)) {
            String prefix = mCountryPrefixTextView.getText().toString();

            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(prefix)) {

                // With prefix "+63", "+639171234567" keeps its country code once, "09171234567"
                // drops the leading 0, and "9171234567" gets the prefix added. All three give
                // "+639171234567".
                if (phoneNumber.charAt(0) == '+' && phoneNumber.indexOf(prefix) == 0) {
                    fullPhoneNumber = prefix + phoneNumber.replace(prefix, "");
                } else if (phoneNumber.charAt(0) == '0') {
                    fullPhoneNumber = prefix + phoneNumber.substring(1);
                } else {
                    fullPhoneNumber = prefix + phoneNumber.replace("+", "");
                }
            } else {
                fullPhoneNumber = "";
            }

            if (!TextUtils.isEmpty(fullPhoneNumber)) {
                // Stripping the prefix length from the full number gives the national digits, e.g.
                // "9171234567". These are written back so the field shows the normalized form.
                String verificationNumber = fullPhoneNumber.trim().substring(prefix.length());
                mMobileNumberMinEditText.setText(verificationNumber);
                String message = getString(R.string.brandx_string_confirm_number_dialog_message_format, fullPhoneNumber);
                confirmNumberDialog.setMessage(message);
                confirmNumberDialog.show();
            }

        } else {
            SnackbarHelper.showSnackbar(RegistrationActivity.this, R.string.brandx_string_spiel_empty_number_error, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The defaults are shown when the index is out of range. Otherwise the prefix is the library's
     * calling code for countryIso, e.g. PH gives 63 and so "+63".
     */
    final void updateCountryDisplay() {
        String countryPrefix = "+63";
        String countryName = "Philippines";
        int i = selectedCountryIndex;
        if (i >= 0 && i < countryNames.length) {
            countryName = countryNames[i];
            String countryCode = this.countryIso;
            countryPrefix = "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode);
        }
        mCountryNameTextView.setText(countryName);
        mCountryPrefixTextView.setText(countryPrefix);
    }

    @Override
    protected final boolean handleBroadcast(Intent intent) {
        // Returns the base class's result unchanged. Codes 4 and -4, the authentication success
        // and failure codes AccountKitActivity also uses, are acted on only when the base left the
        // broadcast unhandled.
        boolean handled = super.handleBroadcast(intent);
        if (!handled) {
            final int type = intent.getIntExtra("Broadcaster.RESULT_CODE", 0);
            switch (type) {
                case 4:
                    openHome();
                    break;
                case -4:
                    Toast.makeText(this, "Sign in failed", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        return handled;
    }

    /**
     * Finishing removes registration from the back stack, so Back from home does not return here.
     */
    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
