/*
 * Looks up the two call-filter radio buttons by id in the given source and stores them on the
 * fragment; reset clears both fields.
 */
package com.selvarex.talk2.fragment;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class CallListFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from source, so the inflated layout must contain
   * both buttons.
   */
  public static void inject(Finder finder, final CallListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_calls_btn, "field 'mAllCallsRadioButton'");
    target.allCallsRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.missed_calls_btn, "field 'mMissedCallsRadioButton'");
    target.missedCallsRadioButton = (RadioButton) view;
  }

  public static void reset(CallListFragment target) {
    target.allCallsRadioButton = null;
    target.missedCallsRadioButton = null;
  }
}
