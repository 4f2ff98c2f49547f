/*
 * Finds the terms screen's web view and toolbar and casts them into the activity's fields, failing
 * if either id is missing from the layout; unbind sets both references back to null.
 */
package com.selvarex.talk2.registration.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class TermsActivity$$ViewBinder<T extends TermsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_terms_conditions_web_view, "field 'mAcceptTermsWebView'");
    target.mAcceptTermsWebView = finder.castView(view, R.id.brandx_activity_terms_conditions_web_view, "field 'mAcceptTermsWebView'");
    view = finder.findRequiredView(source, R.id.brandx_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.brandx_toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mAcceptTermsWebView = null;
    target.mToolbar = null;
  }
}
