/*
 * Binds the profile drawer fragment's six view fields to views found by id in the given source and
 * nulls all six on reset. The six are three balance labels, the number, the expiry and the option
 * list.
 */
package com.selvarex.talk2.home.menudrawer;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ProfileFragment$$ViewInjector {
  /**
   * Every lookup is required, so a layout missing any of these ids makes injection throw with the
   * quoted field description in its message.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileFragment target, Object source) {
    target.creditsBalance = (TextView) finder.findRequiredView(source, R.id.fragment_profile_drawer_text_credits_balance, "field 'mCreditsBalanceTextView'");
    target.callBalance = (TextView) finder.findRequiredView(source, R.id.fragment_profile_drawer_text_view_call_balance, "field 'mCallBalanceTextView'");
    target.smsBalance = (TextView) finder.findRequiredView(source, R.id.fragment_profile_drawer_text_view_sms_balance, "field 'mSmsBalanceTextView'");
    target.virtualNumber = (TextView) finder.findRequiredView(source, R.id.brandx_fragment_profile_drawer_text_view_number, "field 'mVirtualNumberTextView'");
    target.expiry = (TextView) finder.findRequiredView(source, R.id.brandx_fragment_profile_drawer_text_view_expiry, "field 'mExpiryTextView'");
    target.drawerList = (ListView) finder.findRequiredView(source, R.id.brandx_fragment_profile_drawer_list, "field 'mListView'");
  }

  /**
   * Reached through ButterKnife.reset in the fragment's onDestroyView. The fields then stay null
   * until the next inject, so later callbacks must check for a view before touching them.
   */
  public static void reset(ProfileFragment target) {
    target.creditsBalance = null;
    target.callBalance = null;
    target.smsBalance = null;
    target.virtualNumber = null;
    target.expiry = null;
    target.drawerList = null;
  }
}
