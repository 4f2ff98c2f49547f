/*
 * Binds the create-group screen's seven views into the matching fields of CreateGroupActivity,
 * wires the empty-state layout's click to openInvite, and clears the same seven fields on unbind.
 */
package com.selvarex.talk2.group.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

/**
 * ButterKnife finds this class next to the activity when CreateGroupActivity calls
 * ButterKnife.bind(this).
 */
public class CreateGroupActivity$$ViewBinder<T extends com.selvarex.talk2.group.activity.CreateGroupActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and then cast to the field's type. The quoted text
   * names the field or method in the error ButterKnife raises when a view is missing, so every id
   * must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_edittext_name, "field 'mGroupNameEdittext'");
    target.mGroupNameEdittext = finder.castView(view, R.id.brandx_activity_create_group_edittext_name, "field 'mGroupNameEdittext'");
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_layout_members, "field 'mMembersLayout'");
    target.mMembersLayout = finder.castView(view, R.id.brandx_activity_create_group_layout_members, "field 'mMembersLayout'");
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_listview_members, "field 'mMembersListView'");
    target.mMembersListView = finder.castView(view, R.id.brandx_activity_create_group_listview_members, "field 'mMembersListView'");
    // The empty-state layout is both stored in a field and made clickable, so one lookup serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_layout_empty, "field 'mEmptyLayout' and method 'openInvite'");
    target.mEmptyLayout = finder.castView(view, R.id.brandx_activity_create_group_layout_empty, "field 'mEmptyLayout'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // opens at most one invite screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.openInvite(view);
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_progressbar_loading, "field 'mLoadingProgressBar'");
    target.mLoadingProgressBar = finder.castView(view, R.id.brandx_activity_create_group_progressbar_loading, "field 'mLoadingProgressBar'");
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_edittext_search_member, "field 'mSearchMemberEditText'");
    target.mSearchMemberEditText = finder.castView(view, R.id.brandx_activity_create_group_edittext_search_member, "field 'mSearchMemberEditText'");
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_linearlayout_search_container, "field 'mSearchContainerLayout'");
    target.mSearchContainerLayout = finder.castView(view, R.id.brandx_activity_create_group_linearlayout_search_container, "field 'mSearchContainerLayout'");
  }

  /**
   * Only the field references are cleared; the click listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.mGroupNameEdittext = null;
    target.mMembersLayout = null;
    target.mMembersListView = null;
    target.mEmptyLayout = null;
    target.mLoadingProgressBar = null;
    target.mSearchMemberEditText = null;
    target.mSearchContainerLayout = null;
  }
}
