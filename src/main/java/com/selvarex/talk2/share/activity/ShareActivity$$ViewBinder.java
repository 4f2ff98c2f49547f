/*
 * Binds each view of the share screen into the activity's fields and routes three clicks to its
 * methods, then clears those fields on unbind. bind looks each view up by id through the finder,
 * which fails with the quoted description if a required view is absent, and casts it to the
 * field's type. For the shared-content text, the see-more button and the retry button it also
 * attaches a debounced listener that calls the matching activity method. unbind nulls the eight
 * view fields that bind assigned, so the activity keeps no view references after teardown.
 */
package com.selvarex.talk2.share.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

// Generated code from Butter Knife. Do not modify!
public class ShareActivity$$ViewBinder<T extends com.selvarex.talk2.share.activity.ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.brandx_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.brandx_activity_share_linear_layout_container, "field 'mContainerLinearLayout'");
    target.mContainerLinearLayout = finder.<LinearLayout>castView(view, R.id.brandx_activity_share_linear_layout_container, "field 'mContainerLinearLayout'");
    view = finder.findRequiredView(source, R.id.brandx_activity_share_text_view_header, "field 'mHeaderTextView'");
    target.mHeaderTextView = finder.<TextView>castView(view, R.id.brandx_activity_share_text_view_header, "field 'mHeaderTextView'");
    // This view backs both a field and a click method, so one lookup serves both; the cast comes
    // first and the listener is attached to the same view afterwards.
    view = finder.findRequiredView(source, R.id.brandx_activity_share_text_view_shared_content, "field 'mSharedContentTextView' and method 'copySharedContentToClipboard'");
    target.mSharedContentTextView = finder.<TextView>castView(view, R.id.brandx_activity_share_text_view_shared_content, "field 'mSharedContentTextView'");
    // The debouncing listener collapses rapid repeated taps into one call, so a double tap copies
    // to the clipboard only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.copySharedContentToClipboard();
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_share_grid_view_apps, "field 'mAppsGridView'");
    target.mAppsGridView = finder.<GridView>castView(view, R.id.brandx_activity_share_grid_view_apps, "field 'mAppsGridView'");
    // Same pattern as the shared-content text: field assignment first, then the see-more click
    // handler on that view.
    view = finder.findRequiredView(source, R.id.brandx_activity_share_button_see_more, "field 'mSeeMoreButton' and method 'onShowMoreSharingApps'");
    target.mSeeMoreButton = finder.<Button>castView(view, R.id.brandx_activity_share_button_see_more, "field 'mSeeMoreButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onShowMoreSharingApps();
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_share_linear_layout_failed_indicator, "field 'mFailedIndicatorLayout'");
    target.mFailedIndicatorLayout = finder.<LinearLayout>castView(view, R.id.brandx_activity_share_linear_layout_failed_indicator, "field 'mFailedIndicatorLayout'");
    view = finder.findRequiredView(source, R.id.brandx_activity_share_linear_layout_loading, "field 'mLinearLayoutLoading'");
    target.mLinearLayoutLoading = finder.<LinearLayout>castView(view, R.id.brandx_activity_share_linear_layout_loading, "field 'mLinearLayoutLoading'");
    // The retry button has only a click binding and no field, so it is looked up but never stored,
    // and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.brandx_activity_share_button_retry, "method 'retryGetShareableContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.retryGetShareableContent();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views and still reference
   * the target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mContainerLinearLayout = null;
    target.mHeaderTextView = null;
    target.mSharedContentTextView = null;
    target.mAppsGridView = null;
    target.mSeeMoreButton = null;
    target.mFailedIndicatorLayout = null;
    target.mLinearLayoutLoading = null;
  }
}
