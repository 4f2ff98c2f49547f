/*
 * Binds PurchasePaypalActivity's WebView and progress view from two required layout IDs, which
 * differ only in letter case, on inject, and nulls both on reset; a missing view makes
 * findRequiredView throw.
 */
package com.selvarex.talk2.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class PurchasePaypalActivity$$ViewInjector {
  public static void inject(Finder finder, PurchasePaypalActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.purchasePaypalWebView, "field 'purchasePaypalWebView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.purchasePaypalWebview, "field 'purchasePaypalWebview'");
    target.progressView = (View) view;
  }

  public static void reset(PurchasePaypalActivity target) {
    target.webView = null;
    target.progressView = null;
  }
}
