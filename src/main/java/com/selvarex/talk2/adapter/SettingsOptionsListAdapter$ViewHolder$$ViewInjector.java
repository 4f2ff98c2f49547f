/*
 * Fills and clears the single option text view of a settings row holder. inject looks the view up
 * by id through the Finder, and reset nulls it.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingsOptionsListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsOptionsListAdapter$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362142, "field 'mOptionTextView'");

    target.optionTextView = (TextView) view;
  }

  public static void reset(SettingsOptionsListAdapter$ViewHolder target) {
    target.optionTextView = null;
  }
}
