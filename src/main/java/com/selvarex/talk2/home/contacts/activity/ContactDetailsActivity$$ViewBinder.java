/*
 * Connects ContactDetailsActivity's image, name and item-list fields to the matching views in its
 * inflated layout by resource id, and disconnects them again. bind looks each id up in the source
 * through the Finder, which treats every view as required, then casts it and stores it on the
 * target. unbind sets the same three fields back to null.
 */
package com.selvarex.talk2.home.contacts.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ContactDetailsActivity$$ViewBinder<T extends ContactDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used to label the error raised when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.brandx_activity_contact_details_image_view_display, "field 'mContactDisplayImageView'");
    target.mContactDisplayImageView = finder.castView(view, R.id.brandx_activity_contact_details_image_view_display, "field 'mContactDisplayImageView'");
    view = finder.findRequiredView(source, R.id.brandx_activity_contact_details_text_view_contact_name, "field 'mContactNameTextView'");
    target.mContactNameTextView = finder.castView(view, R.id.brandx_activity_contact_details_text_view_contact_name, "field 'mContactNameTextView'");
    view = finder.findRequiredView(source, R.id.brandx_activity_contact_details_layout_items_list, "field 'mItemsListLayout'");
    target.mItemsListLayout = finder.castView(view, R.id.brandx_activity_contact_details_layout_items_list, "field 'mItemsListLayout'");
  }

  @Override public void unbind(T target) {
    target.mContactDisplayImageView = null;
    target.mContactNameTextView = null;
    target.mItemsListLayout = null;
  }
}
