/*
 * Loads a URL passed in the launching intent into a WebView, showing a progress view while each
 * page loads and hiding it when loading finishes. The action bar's back image button behaves like
 * the system back key. Each resume reports app activation to the Facebook SDK.
 */
package com.selvarex.talk2.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.facebook.AppEventsLogger;
import com.selvarex.talk2.R;

public class PurchasePaypalActivity extends Activity implements View.OnClickListener {
    /**
     * Resolves to "com.selvarex.talk2.activity.EXTRA_TARGET_URL". Callers must put the
     * URL under this key, and the intent must carry extras.
     */
    public static String EXTRA_TARGET_URL = PurchasePaypalActivity.class.getPackage().getName() + ".EXTRA_TARGET_URL";

    WebView webView;
    View progressView;
    private String targetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_paypal);
        ButterKnife.inject(this);
        getActionBar().setCustomView(R.layout.actionbar_purchase_paypal);
        ImageView imageView = ButterKnife.findById(getActionBar().getCustomView(), R.id.mPaypalBackImageButton);
        imageView.setOnClickListener(this);
        targetUrl = getIntent().getExtras().getString(EXTRA_TARGET_URL);
        webView.loadUrl(targetUrl);
        webView.setWebViewClient(new PurchasePaypalWebViewClient(this));
        if (targetUrl == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.app_id));
    }

    /**
     * Static nested class holding an explicit activity reference. Every page start, including
     * redirects inside the WebView, shows progressView and every finish hides it, so the two
     * callbacks must stay paired.
     */
    private static class PurchasePaypalWebViewClient extends WebViewClient {

        private final PurchasePaypalActivity activity;

        PurchasePaypalWebViewClient(PurchasePaypalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.progressView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            activity.progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image button is registered with this listener, so other IDs fall through.
        switch (view.getId()) {
            case R.id.mPaypalBackImageButton:
                onBackPressed();
                break;
        }
    }
}
