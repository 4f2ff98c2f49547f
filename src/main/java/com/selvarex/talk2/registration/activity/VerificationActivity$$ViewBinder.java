/*
 * Finds the verification code field and the continue and resend controls on the verification
 * screen, keeps only the code field, and wires debounced listeners that pass the clicked view to
 * the two handlers.
 */
package com.selvarex.talk2.registration.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class VerificationActivity$$ViewBinder<T extends VerificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_verification_edit_text_verification_code, "field 'mVerificationCodeEditText'");
    target.mVerificationCodeEditText = finder.castView(view, R.id.brandx_activity_verification_edit_text_verification_code, "field 'mVerificationCodeEditText'");
    // The continue button has no field; its listener is the only reference kept.
    view = finder.findRequiredView(source, R.id.brandx_activity_verification_button_continue, "method 'onContinueButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onContinueButtonClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_activity_verification_textview_resend_verification_code, "method 'onResendVerificationCodeButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onResendVerificationCodeButtonClicked(v);
      }
    });
  }

  /**
   * Only the code field is released; the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mVerificationCodeEditText = null;
  }
}
