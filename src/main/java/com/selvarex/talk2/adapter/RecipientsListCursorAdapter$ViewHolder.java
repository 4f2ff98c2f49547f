/*
 * Holds the name and number text views of one recipient row, which ButterKnife fills from the root
 * view.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class RecipientsListCursorAdapter$ViewHolder {
        TextView recipientNameTextView;

        TextView recipientNumberTextView;

        RecipientsListCursorAdapter$ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }
