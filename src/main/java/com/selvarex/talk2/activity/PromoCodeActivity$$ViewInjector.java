/*
 * Binds PromoCodeActivity's three view fields and releases them. inject assigns each one from a
 * finder lookup by id and casts it to EditText, Button or TextView; reset nulls the same three.
 */
package com.selvarex.talk2.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class PromoCodeActivity$$ViewInjector {
  /**
   * A view at one of these ids with a different type fails its cast with ClassCastException.
   */
  public static void inject(Finder finder, final com.selvarex.talk2.activity.PromoCodeActivity target, Object source) {
    target.promoCodeField = (EditText) finder.a(source, 2131361939, "field 'mPromoCodeFieldEditText'");
    target.continueButton = (Button) finder.a(source, 2131361940, "field 'mContinueButton'");
    target.skipButton = (TextView) finder.a(source, 2131361942, "field 'mSkipButton'");
  }

  public static void reset(com.selvarex.talk2.activity.PromoCodeActivity target) {
    target.promoCodeField = null;
    target.continueButton = null;
    target.skipButton = null;
  }
}
