/*
 * Binds the fragment's list view and its empty-state view onto CallLogFragment by resource id, and
 * clears both in unbind. The list view is cast to the field's type, while the empty view is stored
 * as a plain View with no cast.
 */
package com.selvarex.talk2.home.calllog.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CallLogFragment$$ViewBinder<T extends CallLogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_fragment_call_log_listview_container, "field 'mListViewContainer'");
    target.mListViewContainer = finder.castView(view, R.id.brandx_fragment_call_log_listview_container, "field 'mListViewContainer'");
    view = finder.findRequiredView(source, R.id.brandx_fragment_call_log_view_empty, "field 'mViewEmptyCallLogs'");
    target.mViewEmptyCallLogs = view;
  }

  @Override
  public void unbind(T target) {
    target.mListViewContainer = null;
    target.mViewEmptyCallLogs = null;
  }
}
