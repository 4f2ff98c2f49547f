/*
 * Shows the app's license text in a web view under a toolbar with a back arrow. onCreate inflates
 * the layout, binds the web view through the generated binder, sets up the action bar and loads a
 * bundled HTML page, and the home item finishes the screen.
 */
package com.selvarex.talk2.settings.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.LogUtil;

public class LicensesActivity
    extends SipBaseActivity
{
	private static final String TAG = LicensesActivity.class.getSimpleName();

    @Bind(R.id.brandx_activity_license_webview_content)
    WebView mLicensesWebview;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.brandx_activity_licenses );
        // Must run after setContentView, because the binder looks up the web view in the inflated
        // layout and throws if it is absent.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionbar.setTitle(getTitle());
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setHomeButtonEnabled(true);
                actionbar.setDisplayShowTitleEnabled(true);
            }
        }
        mLicensesWebview.loadUrl( "file:///android_asset/html/licenses.html" );
        mLicensesWebview.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY );
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				LogUtil.log(TAG, "onClick", "Licenses - Back Button");
				// Finishes the screen, but the item still goes to the superclass below, and its
				// result is returned.
				finish();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * Left empty, so launchUpdater does nothing on this screen.
     */
    @Override
    public final void launchUpdater()
    {
    }
}
