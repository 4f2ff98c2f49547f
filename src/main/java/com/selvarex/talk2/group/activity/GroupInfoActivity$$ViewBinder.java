/*
 * Binds the group-info screen's views and click handlers to a target activity from a root view
 * passed as source. bind looks up each required view by id and then either casts it into the
 * matching field or attaches a debounced click listener that calls the target's handler. unbind
 * clears the three view fields again.
 */
package com.selvarex.talk2.group.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class GroupInfoActivity$$ViewBinder<T extends GroupInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the member in that error. A layout without one of these views therefore fails at bind time
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.brandx_activity_group_info_textview_name, "field 'mTextViewGroupName'");
    target.mTextViewGroupName = finder.castView(view, R.id.brandx_activity_group_info_textview_name, "field 'mTextViewGroupName'");
    view = finder.findRequiredView(source, R.id.brandx_activity_group_info_listview_members, "field 'mMembersListView'");
    target.mMembersListView = finder.castView(view, R.id.brandx_activity_group_info_listview_members, "field 'mMembersListView'");
    view = finder.findRequiredView(source, R.id.brandx_activity_group_info_linearlayout_add_members, "field 'mAddMemberView'");
    // The add-members container is kept as a plain View, so no cast is done.
    target.mAddMemberView = view;
    view = finder.findRequiredView(source, R.id.brandx_activity_group_info_imageview_add_members, "method 'showGroupEdit'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(
        View clicked
      ) {
        target.showGroupEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_activity_group_info_imageview_edit_name, "method 'editGroupName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(
        View clicked
      ) {
        target.editGroupName();
      }
    });
  }

  /**
   * Only the fields are reset; the click listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mTextViewGroupName = null;
    target.mMembersListView = null;
    target.mAddMemberView = null;
  }
}
