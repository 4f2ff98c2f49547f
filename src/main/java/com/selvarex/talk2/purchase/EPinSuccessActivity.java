/*
 * Shows what a completed ePIN purchase gave. onCreate sets the layout, injects the views, turns
 * the toolbar into a titled action bar, then formats the SMS and call-minute amounts passed in the
 * intent. The Done menu item finishes the activity.
 */
package com.selvarex.talk2.purchase;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.SipBaseFragmentActivity;

public class EPinSuccessActivity extends SipBaseFragmentActivity {

    private static final String TAG = EPinSuccessActivity.class.getSimpleName();

    public Toolbar mToolbar;

    public TextView mTextViewSmsAvailed;

    public TextView mTextViewCallMinsAvailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_epin_success);

        // Injection must follow setContentView, since the views come from that layout.
        ButterKnife.inject(this);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setTitle(getResources().getString(R.string.brandx_string_title_purchase_succesful));
                // Up display is turned off, so the indicator set above is not shown.
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // A missing extra reads as -1 and so falls into the "- sms" or "- mins" branch.
        int availedSms = getIntent().getIntExtra("key_int_sms_availed", -1);
        int availedMins = getIntent().getIntExtra("key_int_call_mins_availed", -1);

        String sms = "";
        // -9999 marks an unlimited amount: -9999 gives "Unli SMS", -1 gives "- sms" and 25 gives
        // "25 sms"; minutes follow the same rule below.
        if (availedSms == -9999) {
            sms = "Unli SMS";
        } else if (availedSms < 0) {
            sms = "- sms";
        } else {
            sms = availedSms + " sms";
        }

        String mins = "";
        if (availedMins == -9999) {
            mins = "Unli mins";
        } else if (availedMins < 0) {
            mins = "- mins";
        } else {
            mins = availedMins + " mins";
        }

        mTextViewSmsAvailed.setText(sms);
        mTextViewCallMinsAvailed.setText(mins);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.brandx_menu_epin_success, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.brandx_menu_epin_success_action_done:
                // Done closes this screen; the call still goes on to the base class handling
                // below.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when XMPP authentication completes on this screen.
     */
    @Override
    public final void onXmppAuthenticated() {

    }
}
