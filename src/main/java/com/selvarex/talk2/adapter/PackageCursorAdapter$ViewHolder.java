/*
 * Holds the views of one package row, which ButterKnife fills from the row view.
 * PackageCursorAdapter.bindView uses them to set text and the purchase listener without repeated
 * lookups.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

class PackageCursorAdapter$ViewHolder {
        TextView voiceBucketTextView;

        TextView smsBucketTextView;

        TextView descriptionTextView;

        TextView priceAmountTextView;

        TextView validityTextView;

        Button purchaseButton;

        final PackageCursorAdapter adapter;

        PackageCursorAdapter$ViewHolder(PackageCursorAdapter adapter, View view) {
            this.adapter = adapter;
            ButterKnife.inject(this, view);
        }
    }
