/*
 * Shows the terms and conditions from a bundled HTML asset in a web view, with the toolbar set up
 * as the action bar and a back arrow that returns to the previous screen.
 */
package com.selvarex.talk2.registration.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.BaseActivity;
import com.selvarex.talk2.common.util.LogUtil;

/**
 * This class represents the activity where user agreement is presented to the user for acceptance.
 */
public class TermsActivity extends BaseActivity {

    private static final String TAG = TermsActivity.class.getSimpleName();

    // UI for toolbar
    @Bind(R.id.brandx_toolbar)
    Toolbar mToolbar;

    // UI for webView
    @Bind(R.id.brandx_activity_terms_conditions_web_view)
    WebView mAcceptTermsWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_terms_conditions);
        ButterKnife.bind(this);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        mAcceptTermsWebView.loadUrl("file:///android_asset/html/terms_and_conditions.html");
        // Scrollbars are drawn over the content at the view's outer edge instead of taking layout
        // space.
        mAcceptTermsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                LogUtil.log(TAG, "onClick", "TermsAndConditions - Back Button");
                // Back goes to the previous screen; the break then reaches the superclass call
                // below, whose result is returned.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
