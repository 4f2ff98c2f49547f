/*
 * Finds the splash screen's container and login button, casts them into the activity's fields, and
 * wires debounced click listeners to onLoginClicked and onTermsAndConditionsClicked;
 * findRequiredView fails when an id is missing from the layout.
 */
package com.selvarex.talk2.registration.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class SplashScreenActivity$$ViewBinder<T extends SplashScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_splash_screen_layout_container, "field 'mContainerLayout'");
    target.mContainerLayout = finder.castView(view, R.id.brandx_activity_splash_screen_layout_container, "field 'mContainerLayout'");
    view = finder.findRequiredView(source, R.id.brandx_activity_splash_screen_button_log_in, "field 'mButtonContinue' and method 'onLoginClicked'");
    target.mButtonContinue = finder.castView(view, R.id.brandx_activity_splash_screen_button_log_in, "field 'mButtonContinue'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // triggers onLoginClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginClicked();
      }
    });
    // The terms text only gets a listener; no field holds it.
    view = finder.findRequiredView(source, R.id.brandx_activity_splash_screen_textview_terms_and_conditions, "method 'onTermsAndConditionsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onTermsAndConditionsClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mContainerLayout = null;
    target.mButtonContinue = null;
  }
}
