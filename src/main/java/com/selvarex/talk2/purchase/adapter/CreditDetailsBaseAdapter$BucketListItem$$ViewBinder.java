/*
 * Binds a bucket item's amount and termination text views into a bucket list item holder by
 * resource ID and clears both references on unbind; findRequiredView fails when either view is
 * missing from the source.
 */
package com.selvarex.talk2.purchase.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CreditDetailsBaseAdapter$BucketListItem$$ViewBinder<T extends CreditDetailsBaseAdapter.BucketListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the error message when the view cannot be found or
    // cast.
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_bucket_textview_amount, "field 'mTextViewBucketAmount'");
    target.mTextViewBucketAmount = finder.castView(view, R.id.brandx_list_item_credit_detail_bucket_textview_amount, "field 'mTextViewBucketAmount'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_bucket_textview_termination, "field 'mTextViewBucketTermination'");
    target.mTextViewBucketTermination = finder.castView(view, R.id.brandx_list_item_credit_detail_bucket_textview_termination, "field 'mTextViewBucketTermination'");
  }

  @Override public void unbind(T target) {
    target.mTextViewBucketAmount = null;
    target.mTextViewBucketTermination = null;
  }
}
