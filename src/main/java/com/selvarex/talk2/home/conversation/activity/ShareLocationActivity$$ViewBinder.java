/*
 * Wires ShareLocationActivity's layout views into its fields and sends taps on the send container
 * and the send icon to onSendLocationButtonClicked. bind must run after the activity's content
 * view is set, because each lookup is required and fails, naming the field in its message, when
 * the view is missing. unbind clears the same four fields so the activity no longer holds the
 * views.
 */
package com.selvarex.talk2.home.conversation.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class ShareLocationActivity$$ViewBinder<T extends ShareLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_share_location_send_location_container, "field 'mSendLocationContainer' and method 'onSendLocationButtonClicked'");
    target.mSendLocationContainer = finder.castView(view, R.id.brandx_activity_share_location_send_location_container, "field 'mSendLocationContainer'");
    // DebouncingOnClickListener collapses taps that arrive in quick succession, so one burst of
    // taps sends the location only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendLocationButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_activity_share_location_send_location_icon, "field 'mSendLocationIcon' and method 'onSendLocationButtonClicked'");
    target.mSendLocationIcon = finder.castView(view, R.id.brandx_activity_share_location_send_location_icon, "field 'mSendLocationIcon'");
    // The icon gets its own listener with the same target method, so tapping either view behaves
    // the same.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendLocationButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_activity_share_location_nearby_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.brandx_activity_share_location_nearby_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.brandx_activity_share_location_accurate_to_textview, "field 'mAccuracyTextView'");
    target.mAccuracyTextView = finder.castView(view, R.id.brandx_activity_share_location_accurate_to_textview, "field 'mAccuracyTextView'");
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mSendLocationContainer = null;
    target.mSendLocationIcon = null;
    target.mRecyclerView = null;
    target.mAccuracyTextView = null;
  }
}
