/*
 * Caches the two views of one picker row so getView can reuse a recycled row without looking them
 * up again; the constructor binds them.
 */
package com.selvarex.talk2.home.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

class ContactDetailsItemListAdapter$ViewHolder {
    TextView numberTextView;
    ImageView buddyMatchedIndicator;

    ContactDetailsItemListAdapter$ViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
}
