/*
 * Shows the bundled terms page in a web view with an accept button that acts like Back and closes
 * the screen. Each resume reports app activation to the Facebook events logger.
 */
package com.selvarex.talk2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.facebook.AppEventsLogger;
import com.selvarex.talk2.R;

public class TermsActivity extends Activity implements View.OnClickListener {
    Button acceptTermsButton;
    WebView termsWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Injection must follow setContentView so the views exist; the listener line below depends
        // on the injected button.
        ButterKnife.inject(this);
        acceptTermsButton.setOnClickListener(this);

        // The page is read from the app's own assets, not from the network.
        termsWebView.loadUrl("file:///android_asset/toc/toc.html");
        termsWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.com_facebook_app_id));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept_terms_button:
                onBackPressed();
                break;
        }
    }
}
