/*
 * Sets and clears the four views of a PackageBaseAdapter.ViewHolder: inject assigns the price,
 * bucket-content and description TextViews and the buy Button, each from finder.a with its package
 * row layout id and cast to the field's type.
 */
package com.selvarex.talk2.purchase;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class PackageBaseAdapter$ViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, PackageBaseAdapter.ViewHolder holder, Object source)
  {
    holder.priceTextView = ((TextView)finder.a(source, R.id.brandx_list_item_package_text_view_price, "field 'mTextViewPrice'"));
    holder.bucketContentTextView = ((TextView)finder.a(source, R.id.brandx_list_item_package_text_view_bucket_contents, "field 'mTextViewBucketContent'"));
    holder.descriptionTextView = ((TextView)finder.a(source, R.id.brandx_list_item_package_text_view_description, "field 'mTextViewDescription'"));
    holder.buyButton = ((Button)finder.a(source, R.id.brandx_list_item_package_button_buy, "field 'mButtonBuy'"));
  }

  /**
   * Setting all four fields to null stops the holder from referencing its row's views.
   */
  public static void reset(PackageBaseAdapter.ViewHolder holder)
  {
    holder.priceTextView = null;
    holder.bucketContentTextView = null;
    holder.descriptionTextView = null;
    holder.buyButton = null;
  }
}
