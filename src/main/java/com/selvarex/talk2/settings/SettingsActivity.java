/*
 * Settings screen that shows the app's version name, the number stored under the input_number
 * preference and an underlined licenses label, with a toolbar whose up button closes the screen.
 * onCreate sets the layout and then fills the TextView fields, which it dereferences without null
 * checks.
 */
package com.selvarex.talk2.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;

public class SettingsActivity extends SipBaseFragmentActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * These package-private fields are assigned by SettingsActivity$$ViewInjector.inject and
     * cleared by its reset.
     */
    TextView versionNameTextView;

    TextView registeredNumberTextView;

    TextView licensesTextView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_settings);
        ButterKnife.a(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        // Action bar setup is skipped entirely when the layout has no brandx_toolbar view, which
        // leaves the screen without an up button.
        if (toolbar != null) {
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

        // Starts empty so that a NameNotFoundException still yields the label with nothing after
        // it, as in "Version: ".
        String versionName = "";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            TalkLog.debug(TAG, e.getMessage());
        }

        versionNameTextView.setText(String.format("Version: %s", versionName));

        // Reads the number saved under input_number and shows an empty label when none was saved.
        registeredNumberTextView.setText("" + PreferencesHelper.getInstance(this).getString("input_number", ""));

        final String showLicenses = getResources().getString(R.string.brandx_string_label_show_licenses);
        final SpannableStringBuilder stringRepresentation = new SpannableStringBuilder(showLicenses);
        // The underline covers the whole label, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text later inserted at either end outside the underline.
        stringRepresentation.setSpan(new UnderlineSpan(),
                                        0,
                                        showLicenses.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        licensesTextView.setText(stringRepresentation);
        licensesTextView.setTextColor(ContextCompat.getColorStateList(this, R.color.brandx_color_selector_text_color_anchor));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this activity, but the item is still passed to the superclass, and the
                // superclass's result is what this method returns.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onXmppAuthenticated() {
        // Not to be implemented.
    }
}
