/*
 * Generated binder for LicensesActivity: bind looks up the required web view in the source and
 * stores it in mLicensesWebview, and unbind clears that field again.
 */
package com.selvarex.talk2.settings.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class LicensesActivity$$ViewBinder<T extends LicensesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with this description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.brandx_activity_license_webview_content, "field 'mLicensesWebview'");
    target.mLicensesWebview = finder.castView(view, R.id.brandx_activity_license_webview_content, "field 'mLicensesWebview'");
  }

  @Override public void unbind(T target) {
    target.mLicensesWebview = null;
  }
}
