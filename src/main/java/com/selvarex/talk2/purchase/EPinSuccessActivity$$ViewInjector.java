/*
 * Sets and clears the three views of EPinSuccessActivity: inject assigns mToolbar from finder.a
 * cast to Toolbar and the SMS and call-minute fields cast to TextView, each by its layout id, and
 * reset sets all three back to null.
 */
package com.selvarex.talk2.purchase;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class EPinSuccessActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, EPinSuccessActivity activity, Object source)
  {
    activity.mToolbar = ((Toolbar)finder.a(source, R.id.brandx_toolbar, "field 'mToolbar'"));
    activity.mTextViewSmsAvailed = ((TextView)finder.a(source, R.id.brandx_activity_epin_success_text_view_sms, "field 'mTextViewSmsAvailed'"));
    activity.mTextViewCallMinsAvailed = ((TextView)finder.a(source, R.id.brandx_activity_epin_success_text_view_call_mins, "field 'mTextViewCallMinsAvailed'"));
  }

  public static void reset(EPinSuccessActivity activity)
  {
    activity.mToolbar = null;
    activity.mTextViewSmsAvailed = null;
    activity.mTextViewCallMinsAvailed = null;
  }
}
