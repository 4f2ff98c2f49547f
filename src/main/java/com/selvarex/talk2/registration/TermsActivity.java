/*
 * Shows the terms and conditions, loaded from a bundled HTML asset into a WebView, under a toolbar
 * titled for the terms with an up arrow that goes back. The base context is wrapped with
 * CalligraphyContextWrapper before any view is inflated.
 */
package com.selvarex.talk2.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TermsActivity extends BaseActivity {

    WebView mAcceptTermsWebView;
    Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_terms_conditions);

        ButterKnife.a(this);

        // Initialize Toolbar instead of actionbar
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);

                String title = getResources().getString(R.string.brandx_string_title_terms_and_conditions);

                ab.setTitle(title);

                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
                ab.setDisplayShowTitleEnabled(true);
            }
        }

        mAcceptTermsWebView.loadUrl("file:///android_asset/toc/toc.html");
        // SCROLLBARS_OUTSIDE_OVERLAY draws the scroll bar over the content at the view's edge,
        // outside its padding.
        mAcceptTermsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the wrapper is in place when setContentView
        // inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The up arrow calls onBackPressed; super still runs afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
