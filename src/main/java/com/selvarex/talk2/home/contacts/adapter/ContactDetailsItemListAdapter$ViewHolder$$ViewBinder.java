/*
 * Fills a contact-number row's ViewHolder from its row view by resource id, with three required
 * views: the number text, the buddy-matched indicator image and the selection checkbox. bind looks
 * up and casts each one through the Finder, and unbind nulls the same three fields.
 */
package com.selvarex.talk2.home.contacts.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ContactDetailsItemListAdapter$ViewHolder$$ViewBinder<T extends ContactDetailsItemListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_dialog_contact_details_textview_number, "field 'mTextViewContactNumber'");
    target.mTextViewContactNumber = finder.castView(view, R.id.brandx_list_item_dialog_contact_details_textview_number, "field 'mTextViewContactNumber'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_dialog_contact_details_imageview_buddy_matched, "field 'mImageViewBuddyMatchedIndicator'");
    target.mImageViewBuddyMatchedIndicator = finder.castView(view, R.id.brandx_list_item_dialog_contact_details_imageview_buddy_matched, "field 'mImageViewBuddyMatchedIndicator'");
    // The checkbox is required even when the adapter is not selectable, where getView only hides
    // it, so every row layout must contain this id.
    view = finder.findRequiredView(source, R.id.brandx_list_item_dialog_contact_details_checkbox_selected, "field 'mCheckBoxSelected'");
    target.mCheckBoxSelected = finder.castView(view, R.id.brandx_list_item_dialog_contact_details_checkbox_selected, "field 'mCheckBoxSelected'");
  }

  @Override public void unbind(T target) {
    target.mTextViewContactNumber = null;
    target.mImageViewBuddyMatchedIndicator = null;
    target.mCheckBoxSelected = null;
  }
}
