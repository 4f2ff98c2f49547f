/*
 * Lists purchasable TalkPackage entries, each with a price, voice and SMS amounts, validity and a
 * buy button. getCount and getItem treat a null packages list as empty, and getView reuses rows
 * through a tagged ViewHolder before filling it from the package at that position. Tapping buy
 * reads the stored input number, appends it to the package's reference URL, logs an Answers event
 * and opens PurchasePaypalActivity with that URL.
 */
package com.selvarex.talk2.purchase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvarex.talk2.R;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.volley.response.TalkPackage;

import java.text.DecimalFormat;
import java.util.List;

public class PackageBaseAdapter extends BaseAdapter {
    static final String TAG = PackageBaseAdapter.class.getSimpleName();
    Context context;
    LayoutInflater inflater;
    /**
     * Null means no rows: getCount returns 0, so getView is not asked for any position.
     */
    List<TalkPackage> packages;

    // Views are bound by PackageBaseAdapter$ViewHolder$$ViewInjector
    static class ViewHolder {
        TextView priceTextView;

        TextView bucketContentTextView;

        TextView descriptionTextView;

        Button buyButton;


        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public PackageBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages == null ? null : packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than which package is
        // shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A recycled row already carries its holder as the tag; only a new row is inflated and
        // injected.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.brandx_list_item_package, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder)rowView.getTag();
        }

        final TalkPackage talkPackage = packages.get(position);

        // Two fixed decimals and no grouping: 4.5 shows as "$4.50" and 1234.5 as "$1234.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String price = decimalFormat.format(talkPackage.price);
        holder.priceTextView.setText("$" + price);

        String content = "";
        // -9999 stands for unlimited: voiceBucket 100 with smsBucket -9999 gives "100 mins voice,
        // Unlimited SMS".
        if (talkPackage.voiceBucket == -9999) {
            content += "Unlimited mins voice";
        } else {
            content += talkPackage.voiceBucket + " mins voice";
        }

        content += ", ";

        if (talkPackage.smsBucket == -9999) {
            content += "Unlimited SMS";
        } else {
            content += talkPackage.smsBucket + " SMS";
        }

        holder.bucketContentTextView.setText(content);

        // Validity is shown only along with a description; when there is none the field is cleared
        // so a reused row shows nothing stale.
        if (!TextUtils.isEmpty(talkPackage.description)) {
            String valid = context.getResources().getString(R.string.brandx_string_label_valid_for_prefix);
            String days = context.getResources().getString(R.string.brandx_string_label_days);
            // packageExpiry is taken as milliseconds and divided by 86,400,000 per day,
            // truncating: 2,592,000,000 gives 30 and 129,600,000 gives 1.
            long dayCount = (talkPackage.packageExpiry) / (24 * 60 * 60 * 1000);
            String validToShow = valid + " " + dayCount + " " + days;
            String descriptionShow = validToShow + " " + talkPackage.description;
            holder.descriptionTextView.setText(descriptionShow);
        } else {
            holder.descriptionTextView.setText("");
        }

        // Each bind sets a new listener on the reused button, so a click uses the package captured
        // for this row.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesHelper.getInstance(context);
                String number = PreferencesHelper.getString("input_number", null);

                // A missing or empty stored number makes the click throw IllegalStateException,
                // and no purchase screen opens.
                if (TextUtils.isEmpty(number)) {
                    throw new IllegalStateException();
                } else {
                    // A raw plus would read as a space in a URL query, so "+1234" is sent as
                    // "%2B1234".
                    String preParsedNumber = number.replace("+", "%2B");

                    // The reference URL must already carry a query string, since the custom value
                    // is joined with "&".
                    String payPalUrl = talkPackage.refUrl +
                            "&custom=talk2:" + preParsedNumber;

                    TalkLog.infoTagged(TAG, "PAYPAL URL: " + payPalUrl);
                    // The event records the package name, SMS and voice credits, price and a fixed
                    // "USD" currency before the PayPal screen opens.
                    Answers.getInstance().logCustom(
                            new CustomEvent("PURCHASE-PKG-Selected-PKG")
                                    .putCustomAttribute("PURCHASE-PKG-Selected-Name", talkPackage.packageName)
                                    .putCustomAttribute("PURCHASE-PKG-Selected-SMS-Credits", Integer.valueOf(talkPackage.smsBucket))
                                    .putCustomAttribute("PURCHASE-PKG-Selected-Voice-Credits", Integer.valueOf(talkPackage.voiceBucket))
                                    .putCustomAttribute("PURCHASE-PKG-Selected-Price", Double.valueOf(talkPackage.price))
                                    .putCustomAttribute("PURCHASE-PKG-Selected-Currency", "USD")
                    );


                    Intent intent = new Intent(context, PurchasePaypalActivity.class);
                    intent.putExtra(PurchasePaypalActivity.EXTRA_PAYPAL_URL, payPalUrl);
                    context.startActivity(intent);
                }
            }
        });


        return rowView;
    }
}
