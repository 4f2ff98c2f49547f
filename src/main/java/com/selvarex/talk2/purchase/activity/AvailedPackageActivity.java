/*
 * Confirmation screen showing the SMS and minutes of a package just availed, read from the
 * launching intent. onCreate binds the views, sets up a toolbar without an up button and formats
 * each amount once. The menu's done action closes the screen. launchUpdater is final and empty, so
 * the updater never runs from here.
 */
package com.selvarex.talk2.purchase.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;

public class AvailedPackageActivity extends SipBaseActivity
{
    @Bind(R.id.brandx_toolbar)
    public Toolbar                mToolbar;
    @Bind(R.id.brandx_activity_availed_package_textview_sms)
    public TextView               mTextViewSms;
    @Bind(R.id.brandx_activity_availed_package_textview_min)
    public TextView               mTextViewMin;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_availed_package);
        ButterKnife.bind(this);

        if (mToolbar != null)
        {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                // The back indicator is set, but up navigation is switched off, so the toolbar
                // shows no back arrow.
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // A missing extra reads as -1. The values then map as follows: -9999 becomes "Unli", any
        // other negative becomes "0", and anything else is shown as the number. For example, -1
        // gives "0" and 25 gives "25".
        int sms = getIntent().getIntExtra("Intent Key SMS", -1);
        int min = getIntent().getIntExtra("Intent Key Min", -1);

        // -9999 marks an unlimited amount
        String smsValue = sms == -9999 ? "Unli" : (sms < 0) ? "0" : String.valueOf(sms);
        String minValue = min == -9999 ? "Unli" : (min < 0) ? "0" : String.valueOf(min);

        mTextViewSms.setText(smsValue);
        mTextViewMin.setText(minValue);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.brandx_menu_epin_success, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.brandx_menu_epin_success_action_done:
                finish();
                break;
        }

        // After finish, the done item still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void launchUpdater()
    {
    }
}
