/*
 * Sets and clears the six views of a PackageCursorAdapter.ViewHolder, which holds one package row.
 */
package com.selvarex.talk2.purchase;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class PackageCursorAdapter$ViewHolder$$ViewInjector
{
  /**
   * Assigns the voice, SMS, description, price and validity TextViews and the purchase Button,
   * each from finder.a with its package-purchase row layout id and cast to the field's type.
   */
  public static void inject(ButterKnife.Finder finder, PackageCursorAdapter.ViewHolder holder, Object source)
  {
    holder.voiceBucketTextView = ((TextView)finder.a(source, R.id.list_item_package_purchase_text_view_voice_bucket, "field 'voiceBucketTextView'"));
    holder.smsBucketTextView = ((TextView)finder.a(source, R.id.list_item_package_purchase_text_view_sms_bucket, "field 'smsBucketTextView'"));
    holder.descriptionTextView = ((TextView)finder.a(source, R.id.list_item_package_purchase_text_view_description, "field 'descriptionTextView'"));
    holder.priceAmountTextView = ((TextView)finder.a(source, R.id.list_item_package_purchase_text_view_price, "field 'priceAmountTextView'"));
    holder.validityTextView = ((TextView)finder.a(source, R.id.list_item_package_purchase_text_view_validity, "field 'validityTextView'"));
    holder.purchaseButton = ((Button)finder.a(source, R.id.list_item_package_purchase_button_buy_now, "field 'purchaseButton'"));
  }

  /**
   * Sets all six fields back to null so the holder no longer references its row's views.
   */
  public static void reset(PackageCursorAdapter.ViewHolder holder)
  {
    holder.voiceBucketTextView = null;
    holder.smsBucketTextView = null;
    holder.descriptionTextView = null;
    holder.priceAmountTextView = null;
    holder.validityTextView = null;
    holder.purchaseButton = null;
  }
}
