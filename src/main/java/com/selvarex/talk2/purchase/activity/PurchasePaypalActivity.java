/*
 * Shows a PayPal payment page in a web view. onCreate binds the views, reads the target URL from
 * the launching intent's extras, sets up a back-arrow app bar and clears all web view cookies. It
 * then loads the URL, or closes the screen when the URL is null or empty. A web view client shows
 * the progress layout while each page loads, and the home button acts like back.
 */
package com.selvarex.talk2.purchase.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.LogUtil;

/**
 * Represents the PayPal payment-flow.
 */
public class PurchasePaypalActivity
    extends SipBaseActivity {

  private static final String logTag = PurchasePaypalActivity.class.getSimpleName();
  /**
   * Intent extra key built from the package name, so a caller must put the URL string under
   * exactly this key.
   */
  public static String EXTRA_TARGET_URL_KEY =
      PurchasePaypalActivity.class.getPackage().getName() + ".EXTRA_TARGET_URL";
  /**
   * The web view for loading the paypal purchase page.
   */
  @Bind(R.id.brandx_activity_purchase_paypal_webview)
  WebView mPurchasePaypalWebView;
  @Bind(R.id.brandx_activity_purchase_paypal_linear_layout_progress)
  LinearLayout mProgressLinearLayout;
  /**
   * The url to load in the web view.
   */
  private String targetUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.brandx_activity_purchase_paypal);
    // Must run after setContentView, since binding looks the views up in the layout that call just
    // set.
    ButterKnife.bind(this);

    if (getIntent() != null) {
      targetUrl = getIntent().getExtras().getString(EXTRA_TARGET_URL_KEY);
    }
    // Setup the App Bar
    Toolbar appBar = (Toolbar) findViewById(R.id.brandx_toolbar);
    if (appBar != null) {
      setSupportActionBar(appBar);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
      }
    }

    // Clears cookies before loading so that no cookies left from an earlier web view session go to
    // the payment page; removeAllCookies is the call for API 21 and later, and removeAllCookie is
    // the older one.
    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.removeAllCookies(null);
    } else {
      cookieManager.removeAllCookie();
    }

    if (targetUrl != null && targetUrl.length() > 0) {
      // target url is not null or empty, load the page.
      mPurchasePaypalWebView.getSettings().setJavaScriptEnabled(true);
      mPurchasePaypalWebView.getSettings().setSaveFormData(false);
      mPurchasePaypalWebView.getSettings().setSavePassword(false);
      mPurchasePaypalWebView.loadUrl(targetUrl);
      mPurchasePaypalWebView.setWebViewClient(new WebViewClient() {

        // The progress layout is shown on every page start and hidden on every finish, including
        // pages reached by redirects within the flow.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
          mProgressLinearLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          mProgressLinearLayout.setVisibility(View.GONE);
        }
      });
    } else {
      // Without a URL there is nothing to show, so the activity closes at once.
      finish();
    }
  }

  @Override
  public void launchUpdater() {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        LogUtil.log(logTag, "onClick", "Paypal - Back Button");
        onBackPressed();
        break;
    }
    // The item is still passed to the superclass after home has been handled.
    return super.onOptionsItemSelected(item);
  }
}
