/*
 * inject sets a list row holder's optionTextView from the row's
 * list_item_settings_text_view_option id, and reset clears it again.
 */
package com.selvarex.talk2.settings;

import android.widget.TextView;

import butterknife.ButterKnife$Finder;

import com.selvarex.talk2.R;

public class SettingsOptionsListAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife$Finder finder, SettingsOptionsListAdapter$ViewHolder target, Object source) {
        target.optionTextView = (TextView) finder.a(source, R.id.list_item_settings_text_view_option, "field 'mOptionTextView'");
    }

    public static void reset(SettingsOptionsListAdapter$ViewHolder target) {
        target.optionTextView = null;
    }
}
