/*
 * Generated binder that, on bind, looks up five views of the registration layout by ID, casts each
 * one and assigns it to the matching field of the target activity. It also wires the country-name
 * view and the continue button to the activity's click handlers. unbind clears those five fields
 * so the activity no longer holds the views.
 */
package com.selvarex.talk2.registration.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

// Generated code from Butter Knife. Do not modify!
public class RegistrationActivity$$ViewBinder<T extends com.selvarex.talk2.registration.activity
        .RegistrationActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, and the method where one is attached, for the
        // error Butter Knife raises when the view is missing.
        view = finder.findRequiredView(source, R.id.brandx_activity_registration_text_view_subtitle, "field 'mSubtitleTextView'");
        target.mSubtitleTextView = finder.castView(view, R.id.brandx_activity_registration_text_view_subtitle, "field 'mSubtitleTextView'");
        view = finder.findRequiredView(source, R.id.brandx_activity_registration_text_view_country_name, "field 'mCountryNameTextView' "
                + "and method 'onCountryNameButtonClicked'");
        target.mCountryNameTextView = finder.castView(view, R.id.brandx_activity_registration_text_view_country_name, "field 'mCountryNameTextView'");
        // The debouncing listener drops clicks that follow too quickly, so one tap opens the
        // country picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onCountryNameButtonClicked(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.brandx_activity_registration_text_view_country_prefix, "field 'mCountryPrefixTextView'");
        target.mCountryPrefixTextView = finder.castView(view, R.id.brandx_activity_registration_text_view_country_prefix, "field 'mCountryPrefixTextView'");
        view = finder.findRequiredView(source, R.id.brandx_activity_registration_edit_text_mobile_number_min, "field 'mMobileNumberMinEditText'");
        target.mMobileNumberMinEditText = finder.castView(view, R.id.brandx_activity_registration_edit_text_mobile_number_min, "field 'mMobileNumberMinEditText'");
        view = finder.findRequiredView(source, R.id.brandx_activity_registration_button_continue, "field 'mButtonContinue' and "
                + "method 'onContinueButtonClicked'");
        target.mButtonContinue = finder.castView(view, R.id.brandx_activity_registration_button_continue, "field 'mButtonContinue'");
        // The continue button gets the same debouncing, so a double tap triggers a single
        // confirmation check.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onContinueButtonClicked(p0);
          }
        });
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.mSubtitleTextView = null;
        target.mCountryNameTextView = null;
        target.mCountryPrefixTextView = null;
        target.mMobileNumberMinEditText = null;
        target.mButtonContinue = null;
    }
}
