/*
 * Binds the three TextView fields of SettingsActivity from their layout ids and makes a tap on the
 * licenses view open LicensesActivity; reset clears the same fields.
 */
package com.selvarex.talk2.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife$Finder;

import com.selvarex.talk2.R;

/**
 * View Injector for the {@link SettingsActivity}.
 */
public class SettingsActivity$$ViewInjector {
    public static void inject(ButterKnife$Finder finder, SettingsActivity target, Object source) {
        target.versionNameTextView = (TextView) finder.a(source, R.id.brandx_activity_settings_text_view_version_name, "field 'mVersionNameTextView'");
        target.registeredNumberTextView = (TextView) finder.a(source, R.id.brandx_activity_settings_text_view_registered_number, "field 'mRegisteredNumberTextView'");

        // The same view object is stored as licensesTextView and given the listener, so taps on
        // the displayed licenses label start LicensesActivity.
        View view = finder.a(source, R.id.brandx_activity_settings_text_view_licenses, "field 'mLicensesTextView' and method 'onShowLicensesScreen'");
        target.licensesTextView = (TextView) view;
        view.setOnClickListener(new SettingsActivity$$ViewInjector$1(target));
    }

    /**
     * Nulls every field that inject set; the click listener is left on the view itself.
     */
    public static void reset(SettingsActivity target) {
        target.versionNameTextView = null;
        target.registeredNumberTextView = null;
        target.licensesTextView = null;
    }
}
