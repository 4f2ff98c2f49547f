/*
 * Holds one share-list row's app name text and icon views, which ButterKnife fills in when the
 * holder is built.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

class SharingAppsAdapter$ViewHolder {

    TextView appName;
    ImageView appIcon;

    SharingAppsAdapter$ViewHolder(View v) {
        ButterKnife.inject(this, v);
    }

}
