/*
 * Fills and clears the single option text view of a drawer row holder. inject looks the view up by
 * id through the Finder, and reset nulls it again.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ProfileDrawerListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileDrawerListAdapter$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362139, "field 'mOptionTextView'");

    target.optionTextView = (TextView) view;
  }

  public static void reset(ProfileDrawerListAdapter$ViewHolder target) {
    target.optionTextView = null;
  }
}
