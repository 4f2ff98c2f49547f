/*
 * Binds each view of a contact list row to a ParticipantsAdapter.ViewHolder field, casting the
 * view returned by finder.a for each id to that field's type, and reset sets all nine fields back
 * to null.
 */
package com.selvarex.talk2.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ParticipantsAdapter$ViewHolder$$ViewInjector {
  /**
   * The row layout must contain every id used here, since ParticipantsAdapter.getView uses eight
   * of these fields without a null check.
   */
  public static void inject(ButterKnife.Finder finder, ParticipantsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.a(source, R.id.brandx_list_item_contact_image_view_avatar, "field 'mImageViewAvatar'");
    target.avatarImage = (ImageView) view;
    view = finder.a(source, R.id.brandx_list_item_contact_image_view_buddy_match_indicator, "field 'mImageViewBuddyMatchIndicator'");
    target.buddyMatchIndicator = (ImageView) view;
    view = finder.a(source, R.id.brandx_list_item_contact_text_view_name, "field 'mTextViewName'");
    target.nameText = (TextView) view;
    view = finder.a(source, R.id.brandx_list_item_contact_view_section_divider, "field 'mViewSectionDivider'");
    target.sectionDivider = view;
    view = finder.a(source, R.id.brandx_list_item_contact_view_top_spacing, "field 'mViewTopSpacing'");
    target.topSpacing = view;
    view = finder.a(source, R.id.brandx_list_item_contact_view_bottom_spacing, "field 'mViewBottomSpacing'");
    target.bottomSpacing = view;
    view = finder.a(source, R.id.brandx_list_item_contact_checkbox, "field 'mCheckBox'");
    target.checkBox = (CheckBox) view;
    view = finder.a(source, R.id.brandx_list_item_contact_layout_section, "field 'mSectionLayout'");
    target.sectionLayout = view;
    view = finder.a(source, R.id.brandx_list_item_contact_imageview_remove_member, "field 'mClearImageView'");
    // The per-row remove button, which getView shows only when the user owns the group.
    target.removeImage = (ImageView) view;
  }

  /**
   * Mirrors inject field for field, including checkBox, which the adapter never reads.
   */
  public static void reset(ParticipantsAdapter.ViewHolder target) {
    target.avatarImage = null;
    target.buddyMatchIndicator = null;
    target.nameText = null;
    target.sectionDivider = null;
    target.topSpacing = null;
    target.bottomSpacing = null;
    target.checkBox = null;
    target.sectionLayout = null;
    target.removeImage = null;
  }
}
