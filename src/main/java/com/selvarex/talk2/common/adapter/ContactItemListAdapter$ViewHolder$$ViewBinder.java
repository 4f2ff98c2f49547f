/*
 * Fills the view fields of a ContactItemListAdapter ViewHolder from one inflated contact row and
 * clears them again on unbind. Each view is looked up by its layout id through the ButterKnife
 * finder. ContactItemListAdapter.getView binds a fresh holder once per newly inflated row, then
 * reuses that holder through the row's tag, so binding runs once per row view rather than once per
 * position.
 */
package com.selvarex.talk2.common.adapter;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

/**
 * Binds each ViewHolder field to its view in a contact list item, and clears them again in unbind.
 */
public class ContactItemListAdapter$ViewHolder$$ViewBinder<T extends ContactItemListAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted field, when the row layout lacks an id, so every id
   * here must exist in brandx_list_item_contact. Its generic result is assigned to each field's
   * declared type, so the view's class must match that field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mLinearLayoutContainer = finder.findRequiredView(source, R.id.brandx_list_item_contact_linear_layout_container, "field 'mLinearLayoutContainer'");
    target.mImageViewFavoriteIndicator = finder.findRequiredView(source, R.id.brandx_list_item_contact_image_view_favorite_indicator, "field 'mImageViewFavoriteIndicator'");
    target.mTextViewHeader = finder.findRequiredView(source, R.id.brandx_list_item_contact_text_view_header, "field 'mTextViewHeader'");
    target.mImageViewAvatar = finder.findRequiredView(source, R.id.brandx_list_item_contact_image_view_avatar, "field 'mImageViewAvatar'");
    target.mImageViewBuddyMatchIndicator = finder.findRequiredView(source, R.id.brandx_list_item_contact_image_view_buddy_match_indicator, "field 'mImageViewBuddyMatchIndicator'");
    target.mTextViewName = finder.findRequiredView(source, R.id.brandx_list_item_contact_text_view_name, "field 'mTextViewName'");
    target.mViewSectionDivider = finder.findRequiredView(source, R.id.brandx_list_item_contact_view_section_divider, "field 'mViewSectionDivider'");
    // The top and bottom spacing come from space ids and go into plain View fields, which getView
    // shows or hides at section edges.
    target.mViewTopSpacing = finder.findRequiredView(source, R.id.brandx_list_item_contact_space_top_spacing, "field 'mViewTopSpacing'");
    target.mViewBottomSpacing = finder.findRequiredView(source, R.id.brandx_list_item_contact_space_bottom_spacing, "field 'mViewBottomSpacing'");
    target.mCheckBox = finder.findRequiredView(source, R.id.brandx_list_item_contact_checkbox, "field 'mCheckBox'");
  }

  /**
   * Nulls every field that bind sets, so a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.mLinearLayoutContainer = null;
    target.mImageViewFavoriteIndicator = null;
    target.mTextViewHeader = null;
    target.mImageViewAvatar = null;
    target.mImageViewBuddyMatchIndicator = null;
    target.mTextViewName = null;
    target.mViewSectionDivider = null;
    target.mViewTopSpacing = null;
    target.mViewBottomSpacing = null;
    target.mCheckBox = null;
  }
}
