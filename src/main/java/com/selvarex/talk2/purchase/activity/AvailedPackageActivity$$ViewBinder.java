/*
 * Binds the availed-package screen's toolbar and its SMS and minutes text views into the target's
 * public fields. Each lookup throws if the id is missing from the source, and castView checks the
 * view against the field's type. unbind sets the three fields back to null, so the activity stops
 * holding those views.
 */
package com.selvarex.talk2.purchase.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class AvailedPackageActivity$$ViewBinder<T extends AvailedPackageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.brandx_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.brandx_activity_availed_package_textview_sms, "field 'mTextViewSms'");
    target.mTextViewSms = finder.castView(view, R.id.brandx_activity_availed_package_textview_sms, "field 'mTextViewSms'");
    view = finder.findRequiredView(source, R.id.brandx_activity_availed_package_textview_min, "field 'mTextViewMin'");
    target.mTextViewMin = finder.castView(view, R.id.brandx_activity_availed_package_textview_min, "field 'mTextViewMin'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTextViewSms = null;
    target.mTextViewMin = null;
  }
}
