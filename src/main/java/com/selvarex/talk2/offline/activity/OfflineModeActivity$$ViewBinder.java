/*
 * Binds the offline screen's go-online button to goOnline on the target. The button must exist in
 * the source view or binding throws, and the debouncing listener drops taps that come in quick
 * succession. unbind has nothing to release, since no fields are kept.
 */
package com.selvarex.talk2.offline.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class OfflineModeActivity$$ViewBinder<T extends OfflineModeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_offline_mode_button_go_online, "method 'goOnline'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.goOnline();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
