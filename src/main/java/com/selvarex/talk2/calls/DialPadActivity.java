package com.selvarex.talk2.calls;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.SipBaseFragmentActivity;

/**
 * Activity responsible for displaying the dialpad
 */
public class DialPadActivity extends SipBaseFragmentActivity {
    /**
     * Nothing to do here; the dialpad does not react to the chat login finishing.
     */
    @Override
    public final void onXmppAuthenticated() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_dialpad_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        // The layout may lack the toolbar; then no action bar is set up.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // A custom back arrow replaces the default up indicator.
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setTitle(getTitle());
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean retVal;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home simply finishes the activity instead of navigating to a declared parent.
                finish();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

}
