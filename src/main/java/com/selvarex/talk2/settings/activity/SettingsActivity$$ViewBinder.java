/*
 * Generated binder for SettingsActivity: bind looks up each required view in the source, stores
 * five of them in the activity's fields, and attaches click listeners that forward to the
 * activity's handlers for share, tutorial, licenses and exit. unbind clears only the five fields,
 * and the listeners stay on the views.
 */
package com.selvarex.talk2.settings.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_settings_text_view_talk2_version, "field 'mTextViewTalk2Version'");
    target.mTextViewTalk2Version = finder.castView(view, R.id.brandx_activity_settings_text_view_talk2_version, "field 'mTextViewTalk2Version'");
    view = finder.findRequiredView(source, R.id.brandx_activity_settings_text_view_registered_number, "field 'mTextViewRegisteredNumber'");
    target.mTextViewRegisteredNumber = finder.castView(view, R.id.brandx_activity_settings_text_view_registered_number, "field 'mTextViewRegisteredNumber'");
    // One lookup serves both the field and the click handler, so the description names both for
    // the error thrown when the id is missing.
    view = finder.findRequiredView(source, R.id.brandx_activity_settings_layout_share_talk2_number, "field 'mLayoutShareTalk2Number' and method 'onShareTalk2NumberButtonClicked'");
    target.mLayoutShareTalk2Number = finder.castView(view, R.id.brandx_activity_settings_layout_share_talk2_number, "field 'mLayoutShareTalk2Number'");
    // DebouncingOnClickListener drops rapid repeat clicks, then calls doClick, which passes the
    // view on to the activity's handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(View view) {
          target.onShareTalk2NumberButtonClicked(view);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_settings_text_view_share_talk2_number_header, "field 'mTextViewShareTalk2NumberHeader'");
    target.mTextViewShareTalk2NumberHeader = finder.castView(view, R.id.brandx_activity_settings_text_view_share_talk2_number_header, "field 'mTextViewShareTalk2NumberHeader'");
    view = finder.findRequiredView(source, R.id.brandx_activity_settings_text_view_share_talk2_number_body, "field 'mTextViewShareTalk2NumberBody'");
    target.mTextViewShareTalk2NumberBody = finder.castView(view, R.id.brandx_activity_settings_text_view_share_talk2_number_body, "field 'mTextViewShareTalk2NumberBody'");
    // Bound only for its click handler: the activity has no field for this view, so the reference
    // is used just to set the listener.
    view = finder.findRequiredView(source, R.id.brandx_activity_settings_layout_view_tutorial, "method 'onTutorialButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(View view) {
          target.onTutorialButtonClicked(view);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_settings_layout_show_licenses, "method 'onShowLicensesButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(View view) {
          target.onShowLicensesButtonClicked(view);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_settings_layout_exit, "method 'onExitButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(View view) {
          target.onExitButtonClicked(view);
        }
      });
  }

  /**
   * Nulls the view fields so the activity no longer holds its views; the tutorial, licenses and
   * exit listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.mTextViewTalk2Version = null;
    target.mTextViewRegisteredNumber = null;
    target.mLayoutShareTalk2Number = null;
    target.mTextViewShareTalk2NumberHeader = null;
    target.mTextViewShareTalk2NumberBody = null;
  }
}
