/*
 * Wires the two buttons of the go-offline dialog: the cancel text view calls cancelGoOffline and
 * the continue text view calls continueGoOffline on the target. Both views are required, so
 * binding throws if either id is absent from the source, and each listener drops rapid repeat
 * taps. unbind has no fields to clear.
 */
package com.selvarex.talk2.offline.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class GoOfflineDialog$$ViewBinder<T extends GoOfflineDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_dialog_go_offline_textview_cancel, "method 'cancelGoOffline'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.cancelGoOffline();
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_dialog_go_offline_textview_continue, "method 'continueGoOffline'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.continueGoOffline();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
