package com.selvarex.talk2.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * View holder pattern recycles views to prevent unnecessary inflation.
 */
class SettingsOptionsListAdapter$ViewHolder {
     /**
      * Package-private so the generated injector can assign it.
      */
     TextView optionTextView;

     SettingsOptionsListAdapter$ViewHolder(View view) {
          ButterKnife.a(this, view);
     }
}
