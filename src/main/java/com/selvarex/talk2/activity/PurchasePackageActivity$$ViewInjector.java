/*
 * Binds PurchasePackageActivity.progressView to the required progress overlay on inject and nulls
 * it on reset; findRequiredView throws when the view is absent instead of leaving the field null.
 */
package com.selvarex.talk2.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class PurchasePackageActivity$$ViewInjector {
  public static void inject(Finder finder, PurchasePackageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mProgressView, "field 'mProgressView'");
    target.progressView = (RelativeLayout) view;
  }

  public static void reset(PurchasePackageActivity target) {
    target.progressView = null;
  }
}
