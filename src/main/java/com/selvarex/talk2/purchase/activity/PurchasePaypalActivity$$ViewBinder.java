/*
 * Wires the PayPal activity's web view and progress layout into its fields: each view is looked up
 * by resource ID in the given source and cast to the field's type, and unbind clears both fields
 * again.
 */
package com.selvarex.talk2.purchase.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class PurchasePaypalActivity$$ViewBinder<T extends PurchasePaypalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_purchase_paypal_webview, "field 'mPurchasePaypalWebView'");
    target.mPurchasePaypalWebView = finder.castView(view, R.id.brandx_activity_purchase_paypal_webview, "field 'mPurchasePaypalWebView'");
    view = finder.findRequiredView(source, R.id.brandx_activity_purchase_paypal_linear_layout_progress, "field 'mProgressLinearLayout'");
    target.mProgressLinearLayout = finder.castView(view, R.id.brandx_activity_purchase_paypal_linear_layout_progress, "field 'mProgressLinearLayout'");
  }

  /**
   * Nulls both view fields so the activity stops holding the views after unbinding; using them
   * afterwards would throw a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mPurchasePaypalWebView = null;
    target.mProgressLinearLayout = null;
  }
}
