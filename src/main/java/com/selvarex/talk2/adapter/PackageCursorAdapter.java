/*
 * Lists purchasable packages from a cursor, one row per package. The constructor reads the stored
 * virtual number and escapes it for use in a URL query. newView inflates a row and puts its holder
 * in the tag. bindView builds a PackageModel from the current row and formats its voice, SMS,
 * price and validity. It then gives the button a listener that opens the purchase page with that
 * number.
 */
package com.selvarex.talk2.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.selvarex.talk2.database.model.PackageModel;
import com.selvarex.talk2.helper.PreferencesHelper;

public class PackageCursorAdapter extends CursorAdapter {
    private static final String TAG = PackageCursorAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    String virtualNumber;

    public PackageCursorAdapter(Context context) {
        // The adapter has no initial cursor, and automatic requery is turned off.
        super(context, null, false);

        this.context = context;
        inflater = LayoutInflater.from(context);

        PreferencesHelper.getInstance(context);
        virtualNumber = PreferencesHelper.getString("virtual_number", (String)null);

        // Null and empty both count as missing, and in either case the adapter cannot be built.
        // With a number such as "+100", the stored value becomes "%2B100".
        if (TextUtils.isEmpty(virtualNumber)) {
            throw new IllegalStateException();
        } else {
            // Escape "+" for use in a URL query.
            virtualNumber = virtualNumber.replace("+", "%2B");
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(2130903123, null);
        PackageCursorAdapter$ViewHolder holder = new PackageCursorAdapter$ViewHolder(this, view);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View convertView, final Context context, Cursor cursor) {
        PackageCursorAdapter$ViewHolder holder = (PackageCursorAdapter$ViewHolder) convertView.getTag();
        final PackageModel model = new PackageModel(cursor);

        // -9999 marks an unlimited bucket.
        if (Integer.parseInt(model.voiceMinutes) == -9999) {
            holder.voiceBucketTextView.setText("Unlimited Voice Mins");
        } else {
            // Any other value is shown as given; for example, "300" becomes "300 Mins Voice".
            holder.voiceBucketTextView.setText(model.voiceMinutes + " Mins Voice");
        }

        if (Integer.parseInt(model.smsCount) == -9999) {
            holder.smsBucketTextView.setText("Unlimited SMS");
        } else {
            holder.smsBucketTextView.setText(model.smsCount + " SMS");
        }

        holder.descriptionTextView.setText(model.description);
        holder.priceAmountTextView.setText("$" + model.price);

        if (!TextUtils.isEmpty(model.validity)) {
            // Validity is in milliseconds and becomes whole days by truncating division. For
            // example, "2592000000" / 86400000 gives 30, and anything under one day gives 0.
            int numOfDays = (int) (Long.parseLong(model.validity) / (1000 * 60 * 60 * 24));
            holder.validityTextView.setText("*valid for " + numOfDays + " days");
        } else {
            holder.validityTextView.setText("");
        }

        // A new listener is made on every bind and captures this row's model, so a recycled button
        // opens the package it now shows.
        holder.purchaseButton.setOnClickListener(new PackageCursorAdapter$1(this, context, model));
    }
}
