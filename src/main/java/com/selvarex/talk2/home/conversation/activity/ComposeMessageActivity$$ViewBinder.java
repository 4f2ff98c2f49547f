/*
 * Connects the compose screen's container, toolbar, search box, recipient list and progress bar
 * from the inflated layout to the matching fields of the activity, and clears them again. Binding
 * must run before the activity touches any of those fields.
 */
package com.selvarex.talk2.home.conversation.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ComposeMessageActivity$$ViewBinder<T extends ComposeMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by its id in the source and then cast to the field's type. The quoted
   * field name is passed along for use in the error raised when a required view is missing.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_compose_message_linearlayout_container, "field 'mLinearLayoutContainer'");
    target.mLinearLayoutContainer = finder.castView(view, R.id.brandx_activity_compose_message_linearlayout_container, "field 'mLinearLayoutContainer'");
    view = finder.findRequiredView(source, R.id.brandx_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.brandx_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.brandx_activity_compose_message_edittext_search, "field 'mEditTextSearch'");
    target.mEditTextSearch = finder.castView(view, R.id.brandx_activity_compose_message_edittext_search, "field 'mEditTextSearch'");
    view = finder.findRequiredView(source, R.id.brandx_activity_compose_message_listview_recipients, "field 'mListViewRecipients'");
    target.mListViewRecipients = finder.castView(view, R.id.brandx_activity_compose_message_listview_recipients, "field 'mListViewRecipients'");
    view = finder.findRequiredView(source, R.id.brandx_activity_compose_message_progress_bar_loading, "field 'mProgressBarLoading'");
    target.mProgressBarLoading = finder.castView(view, R.id.brandx_activity_compose_message_progress_bar_loading, "field 'mProgressBarLoading'");
  }

  /**
   * Sets every bound field back to null so the target no longer holds onto the views.
   */
  @Override public void unbind(T target) {
    target.mLinearLayoutContainer = null;
    target.mToolbar = null;
    target.mEditTextSearch = null;
    target.mListViewRecipients = null;
    target.mProgressBarLoading = null;
  }
}
