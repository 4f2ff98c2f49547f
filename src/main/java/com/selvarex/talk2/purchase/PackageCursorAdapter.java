/*
 * Shows package rows from a cursor. newView inflates a row and tags it with a ViewHolder, and
 * bindView reads the current row into a PackageModel and fills that holder. Voice and SMS amounts
 * use -9999 for unlimited, validity is converted from milliseconds to days, and the purchase
 * button opens PurchasePaypalActivity with the package's purchase URL plus customData.
 */
package com.selvarex.talk2.purchase;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.PackageModel;

public class PackageCursorAdapter extends CursorAdapter {

    private static final String TAG = PackageCursorAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Appended as it is after "&custom=" in the purchase URL; a null value is appended as the text
     * "null".
     */
    String customData;

    // Views are bound by PackageCursorAdapter$ViewHolder$$ViewInjector
    class ViewHolder {
        TextView voiceBucketTextView;

        TextView smsBucketTextView;

        TextView descriptionTextView;

        TextView priceAmountTextView;

        TextView validityTextView;

        Button purchaseButton;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    protected PackageCursorAdapter() {
        super(null, null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.list_item_package_purchase, null);
        ViewHolder holder = new ViewHolder(rowView);
        rowView.setTag(holder);

        return rowView;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // A row made by newView carries its holder as the tag.
        ViewHolder holder = (ViewHolder) view.getTag();

        // The bucket fields are strings parsed with Integer.parseInt below, so a null or
        // non-numeric value throws NumberFormatException.
        final PackageModel packageModel = new PackageModel(cursor);

        // Voice bucket
        if (Integer.parseInt(packageModel.voiceBucket) == -9999) {
            holder.voiceBucketTextView.setText("Unlimited Voice Mins");
        } else {
            // Any other value is shown as stored, so "120" becomes "120 Mins Voice" while "-9999"
            // shows as "Unlimited Voice Mins".
            holder.voiceBucketTextView.setText(packageModel.voiceBucket + " Mins Voice");
        }

        // SMS Bucket
        if (Integer.parseInt(packageModel.smsBucket) == -9999) {
            holder.smsBucketTextView.setText("Unlimited SMS");
        } else {
            holder.smsBucketTextView.setText(packageModel.smsBucket + " SMS");
        }

        holder.descriptionTextView.setText(packageModel.description);
        // The price string is shown as stored, with a "$" prefix and no rounding.
        holder.priceAmountTextView.setText("$" + packageModel.price);

        if (!TextUtils.isEmpty(packageModel.validity)) {
            // validity holds milliseconds as text: "604800000" divided by 86,400,000 gives 7,
            // shown as "*valid for 7 days".
            int validityInDays = (int) (Long.parseLong(packageModel.validity) / (24 * 60 * 60 * 1000));
            holder.validityTextView.setText("*valid for " + validityInDays + " days");
        } else {
            // Clearing keeps a reused row from showing the previous package's validity.
            holder.validityTextView.setText("");
        }

        // Purchase button
        holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // customData is read when the button is clicked, so a later change to it also
                // affects rows already shown.
                Intent intent = new Intent(context, PurchasePaypalActivity.class);
                intent.putExtra(PurchasePaypalActivity.EXTRA_PAYPAL_URL, packageModel.purchaseUrl + "&custom="
                        + customData);
                context.startActivity(intent);
            }
        });

    }
}
