/*
 * Binds the six views of a credit detail list row into a ViewHolder: the card, the clickable
 * package container, the name and expiry text views, the bucket overview wrapper and the bucket
 * contents layout. Each view is found by resource ID in the source and cast to its field's type,
 * and unbind sets all six back to null.
 */
package com.selvarex.talk2.purchase.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CreditDetailsBaseAdapter$ViewHolder$$ViewBinder<T extends CreditDetailsBaseAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Views are looked up one at a time in this order, so the first missing ID stops binding and
    // leaves the later fields unset.
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_cardview_package_container, "field 'mCardViewContainer'");
    target.mCardViewContainer = finder.castView(view, R.id.brandx_list_item_credit_detail_cardview_package_container, "field 'mCardViewContainer'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_linearlayout_package_container, "field 'mLinearLayoutPackageContainer'");
    target.mLinearLayoutPackageContainer = finder.castView(view, R.id.brandx_list_item_credit_detail_linearlayout_package_container, "field 'mLinearLayoutPackageContainer'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_textview_package_name, "field 'mTextViewAvailmentName'");
    target.mTextViewAvailmentName = finder.castView(view, R.id.brandx_list_item_credit_detail_textview_package_name, "field 'mTextViewAvailmentName'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_textview_expiry, "field 'mTextViewAvailmentExpiry'");
    target.mTextViewAvailmentExpiry = finder.castView(view, R.id.brandx_list_item_credit_detail_textview_expiry, "field 'mTextViewAvailmentExpiry'");
    // The overview wrapper is the part a selected row shows and an unselected row hides.
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_linearlayout_buckets_overview, "field 'mLinearLayoutBucketOverview'");
    target.mLinearLayoutBucketOverview = finder.castView(view, R.id.brandx_list_item_credit_detail_linearlayout_buckets_overview, "field 'mLinearLayoutBucketOverview'");
    // The bucket contents layout receives the rows of bucket views, at most four views per row.
    view = finder.findRequiredView(source, R.id.brandx_list_item_credit_detail_linearlayout_bucket_contents, "field 'mLinearLayoutBucketContents'");
    target.mLinearLayoutBucketContents = finder.castView(view, R.id.brandx_list_item_credit_detail_linearlayout_bucket_contents, "field 'mLinearLayoutBucketContents'");
  }

  /**
   * After unbinding, the holder has no view references; it needs a fresh bind call before it can
   * be used again.
   */
  @Override public void unbind(T target) {
    target.mCardViewContainer = null;
    target.mLinearLayoutPackageContainer = null;
    target.mTextViewAvailmentName = null;
    target.mTextViewAvailmentExpiry = null;
    target.mLinearLayoutBucketOverview = null;
    target.mLinearLayoutBucketContents = null;
  }
}
