/*
 * Fills the nine view fields of a TalkPackageAdapter.Holder from a package row and later clears
 * them. bind looks up each view by resource id in source through the finder, then casts it to the
 * field's type. unbind sets the same fields back to null. Holder's constructor reaches this binder
 * through ButterKnife.bind(this, v), so every field is set before onBindViewHolder uses it.
 */
package com.selvarex.talk2.purchase.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class TalkPackageAdapter$Holder$$ViewBinder<T extends TalkPackageAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails when the id is absent from source, and
   * castView fails when the found view does not match the field's declared type. The quoted field
   * name goes to both calls so a failure names the field that could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_cardview_container, "field 'mCardViewContainer'");
    target.mCardViewContainer = finder.castView(view, R.id.brandx_list_item_package_cardview_container, "field 'mCardViewContainer'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_linearlayout_container, "field 'mLinearLayoutPackageContainer'");
    target.mLinearLayoutPackageContainer = finder.castView(view, R.id.brandx_list_item_package_linearlayout_container, "field 'mLinearLayoutPackageContainer'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_linearlayout_inner_container, "field 'mLinearLayoutInnerPackageContainer'");
    target.mLinearLayoutInnerPackageContainer = finder.castView(view, R.id.brandx_list_item_package_linearlayout_inner_container, "field 'mLinearLayoutInnerPackageContainer'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_textview_name, "field 'mTextViewName'");
    target.mTextViewName = finder.castView(view, R.id.brandx_list_item_package_textview_name, "field 'mTextViewName'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_textview_price, "field 'mTextViewPrice'");
    target.mTextViewPrice = finder.castView(view, R.id.brandx_list_item_package_textview_price, "field 'mTextViewPrice'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_textview_package_contents, "field 'mTextViewPackageContents'");
    target.mTextViewPackageContents = finder.castView(view, R.id.brandx_list_item_package_textview_package_contents, "field 'mTextViewPackageContents'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_textview_description, "field 'mTextViewDescription'");
    target.mTextViewDescription = finder.castView(view, R.id.brandx_list_item_package_textview_description, "field 'mTextViewDescription'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_linearlayout_details, "field 'mLinearLayoutPackageDetails'");
    target.mLinearLayoutPackageDetails = finder.castView(view, R.id.brandx_list_item_package_linearlayout_details, "field 'mLinearLayoutPackageDetails'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_package_button_buy, "field 'mButtonBuy'");
    target.mButtonBuy = finder.castView(view, R.id.brandx_list_item_package_button_buy, "field 'mButtonBuy'");
  }

  /**
   * Nulls every field that bind set, so the holder no longer refers to the row's views. Reading
   * any of these fields after this call gives null, and using the value throws a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mCardViewContainer = null;
    target.mLinearLayoutPackageContainer = null;
    target.mLinearLayoutInnerPackageContainer = null;
    target.mTextViewName = null;
    target.mTextViewPrice = null;
    target.mTextViewPackageContents = null;
    target.mTextViewDescription = null;
    target.mLinearLayoutPackageDetails = null;
    target.mButtonBuy = null;
  }
}
