/*
 * Binds the verification screen's four views to VerifyActivity's fields and connects two of them
 * to its methods. inject looks up each view by ID in source through the ButterKnife finder, casts
 * it to its widget type and stores it on the target. The resend text and the submit button also
 * get click listeners that call back into the target. reset clears every bound field.
 */
package com.selvarex.talk2.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

@SuppressWarnings("all")
public class VerifyActivity$$ViewInjector {
  /**
   * Each findRequiredView call needs the ID to exist in source; the description string names the
   * binding for the failure message if it does not.
   */
  public static void inject(final ButterKnife.Finder finder, final VerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_verify_text_view_resend_code, "field 'mResendVerificationTextView' and method 'resendVerificationCode'");
    target.resendTextView = (TextView) view;
    // Clicking the resend text calls resendVerificationCode on the same target the views were
    // stored on.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          target.resendVerificationCode();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_verify_text_view_header, "field 'mVerificationPageHeaderTextView'");
    target.headerTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_verify_button_submit, "field 'mSubmitVCodeButton' and method 'submitVerificationCodeForLogin'");
    target.submitButton = (Button) view;
    // The submit button routes clicks to submitVerificationCodeForLogin, which the keyboard's Done
    // action also reaches through callOnClick.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          target.submitVerificationCodeForLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.activity_verify_edit_text_vcode_field, "field 'mVcodeEditText'");
    target.vcodeField = (EditText) view;
  }

  /**
   * Sets the same four fields that inject fills back to null.
   */
  public static void reset(VerifyActivity target) {
    target.resendTextView = null;
    target.headerTextView = null;
    target.submitButton = null;
    target.vcodeField = null;
  }
}
