/*
 * Wires each view field of a GroupMembersAdapter row holder to its view in an inflated contact
 * row, then clears those fields again. bind looks up every id with findRequiredView, which throws
 * naming the given field description when the view is absent. It passes widget-typed fields
 * through castView. unbind nulls the same nine fields that bind set.
 */
package com.selvarex.talk2.group.adapter;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class GroupMembersAdapter$ViewHolder$$ViewBinder<T extends GroupMembersAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The quoted description, such as "field 'mTopSpace'", only appears in the error raised when
    // the id is missing or the view has the wrong type.
    target.mTopSpace = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_contact_space_top_spacing, "field 'mTopSpace'"), R.id.brandx_list_item_contact_space_top_spacing, "field 'mTopSpace'");
    target.mImageViewAvatar = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_contact_image_view_avatar, "field 'mImageViewAvatar'"), R.id.brandx_list_item_contact_image_view_avatar, "field 'mImageViewAvatar'");
    target.mImageViewBuddyMatchIndicator = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_contact_image_view_buddy_match_indicator, "field 'mImageViewBuddyMatchIndicator'"), R.id.brandx_list_item_contact_image_view_buddy_match_indicator, "field 'mImageViewBuddyMatchIndicator'");
    target.mTextViewName = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_contact_text_view_name, "field 'mTextViewName'"), R.id.brandx_list_item_contact_text_view_name, "field 'mTextViewName'");
    target.mBottomSpace = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_contact_space_bottom_spacing, "field 'mBottomSpace'"), R.id.brandx_list_item_contact_space_bottom_spacing, "field 'mBottomSpace'");
    // mViewSectionDivider and mSectionLayout are declared as plain View, so the found view is
    // assigned without castView.
    target.mViewSectionDivider = finder.findRequiredView(source, R.id.brandx_list_item_contact_view_section_divider, "field 'mViewSectionDivider'");
    target.mCheckBox = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_contact_checkbox, "field 'mCheckBox'"), R.id.brandx_list_item_contact_checkbox, "field 'mCheckBox'");
    target.mSectionLayout = finder.findRequiredView(source, R.id.brandx_list_item_contact_layout_section, "field 'mSectionLayout'");
    target.mClearImageView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_contact_imageview_remove_member, "field 'mClearImageView'"), R.id.brandx_list_item_contact_imageview_remove_member, "field 'mClearImageView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the holder's references to the row's views; the holder must
    // be bound again before use.
    target.mTopSpace = null;
    target.mImageViewAvatar = null;
    target.mImageViewBuddyMatchIndicator = null;
    target.mTextViewName = null;
    target.mBottomSpace = null;
    target.mViewSectionDivider = null;
    target.mCheckBox = null;
    target.mSectionLayout = null;
    target.mClearImageView = null;
  }
}
