/*
 * Fills a group row's ViewHolder from its row view by resource id, with the avatar image and group
 * name text as required views looked up and cast through the Finder; unbind nulls both fields
 * again.
 */
package com.selvarex.talk2.home.contacts.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class GroupsItemListAdapter$ViewHolder$$ViewBinder<T extends GroupsItemListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_group_image_view_avatar, "field 'mImageViewAvatar'");
    target.mImageViewAvatar = finder.castView(view, R.id.brandx_list_item_group_image_view_avatar, "field 'mImageViewAvatar'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_group_text_view_name, "field 'mTextViewGroupName'");
    target.mTextViewGroupName = finder.castView(view, R.id.brandx_list_item_group_text_view_name, "field 'mTextViewGroupName'");
  }

  @Override public void unbind(T target) {
    target.mImageViewAvatar = null;
    target.mTextViewGroupName = null;
  }
}
