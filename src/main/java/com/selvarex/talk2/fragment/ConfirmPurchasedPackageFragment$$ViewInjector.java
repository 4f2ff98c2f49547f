/*
 * Finds the package summary text views and the continue button by id in the given source, casts
 * each to its widget type and stores it on the fragment; reset sets all five fields back to null.
 */
package com.selvarex.talk2.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class ConfirmPurchasedPackageFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of the five ids makes injection
   * fail instead of leaving a field null.
   */
  public static void inject(Finder finder, final ConfirmPurchasedPackageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.package_voice_count, "field 'mVoiceCountTextView'");
    target.voiceCountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.package_sms_count, "field 'mSmsCountTextView'");
    target.smsCountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.package_description, "field 'mDescriptionTextView'");
    target.descriptionTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.package_validity, "field 'mValidityTextView'");
    target.validityTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.continue_btn, "field 'mContinueButton'");
    target.continueButton = (Button) view;
  }

  public static void reset(ConfirmPurchasedPackageFragment target) {
    target.voiceCountTextView = null;
    target.smsCountTextView = null;
    target.descriptionTextView = null;
    target.validityTextView = null;
    target.continueButton = null;
  }
}
