/*
 * Holds the option text view of one drawer row, which ButterKnife fills from the row view.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class ProfileDrawerListAdapter$ViewHolder {

        TextView optionTextView;

        ProfileDrawerListAdapter$ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
