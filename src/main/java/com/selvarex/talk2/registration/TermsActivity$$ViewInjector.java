/*
 * Assigns the web view and toolbar fields of a TermsActivity, casting each view found through
 * finder.a, and reset sets both back to null. TermsActivity.onCreate reads both fields after
 * ButterKnife.a(this).
 */
package com.selvarex.talk2.registration;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

// Generated code from Butter Knife. Do not modify!
public class TermsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TermsActivity target, Object source) {
    View view;
    view = finder.a(source, R.id.brandx_activity_terms_conditions_web_view, "field 'mAcceptTermsWebView'");
    target.mAcceptTermsWebView = (WebView) view;
    view = finder.a(source, R.id.brandx_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
  }

  public static void reset(TermsActivity target) {
    target.mAcceptTermsWebView = null;
    target.mToolbar = null;
  }
}
