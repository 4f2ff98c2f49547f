/*
 * Binds the create-group screen's views into the activity. inject finds four views by resource id,
 * casts each into its package-visible field, and routes clicks on the empty-state layout to
 * openInvite. reset nulls those same fields. The description strings only label a missing view in
 * the lookup's error.
 */
package com.selvarex.talk2.group;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class CreateGroupActivity$$ViewInjector {
  public static void inject(Finder finder, final CreateGroupActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_edittext_name, "field 'mGroupNameEdittext'");
    target.groupNameEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_listview_members, "field 'mMembersListView'");
    target.membersListView = (ListView) view;
    // One lookup fills both the field and the click listener.
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_linear_layout_empty, "field 'mLinearLayoutEmpty' and method 'openInvite'");
    target.emptyLayout = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          target.openInvite(view);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_create_group_progress_bar_loading, "field 'mProgressBarLoading'");
    target.loadingProgressBar = (ProgressBar) view;
  }

  /**
   * Only the field references are dropped; the click listener stays attached to the view.
   */
  public static void reset(CreateGroupActivity target) {
    target.groupNameEdit = null;
    target.membersListView = null;
    target.emptyLayout = null;
    target.loadingProgressBar = null;
  }
}
