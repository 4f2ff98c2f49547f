/*
 * Implements ButterKnife's ViewBinder for SendAudioMessageDialog: bind looks up four views in
 * source and stores them in the dialog's package-private fields, and unbind clears them.
 * ButterKnife.bind(this) in the dialog's onCreate reaches this class, so that call must come after
 * setContentView for the lookups to succeed.
 */
package com.selvarex.talk2.home.conversation.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class SendAudioMessageDialog$$ViewBinder<T extends SendAudioMessageDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from source, and castView throws if the view is
   * not the field's type; the quoted field name labels either error.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_conversation_thread_relative_layout_audio_page, "field 'mRelativeLayoutAudioPage'");
    target.mRelativeLayoutAudioPage = finder.castView(view, R.id.activity_conversation_thread_relative_layout_audio_page, "field 'mRelativeLayoutAudioPage'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_send_audio_message_relative_layout_audio_circle, "field 'mRelativeLayoutAudioCircle'");
    target.mRelativeLayoutAudioCircle = finder.castView(view, R.id.brandx_dialog_send_audio_message_relative_layout_audio_circle, "field 'mRelativeLayoutAudioCircle'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_send_audio_message_chronometer_audio_duration, "field 'mChronometerAudioDuration'");
    target.mChronometerAudioDuration = finder.castView(view, R.id.brandx_dialog_send_audio_message_chronometer_audio_duration, "field 'mChronometerAudioDuration'");
    view = finder.findRequiredView(source, R.id.brandx_dialog_send_audio_message_text_view_audio_spiel, "field 'mTextViewAudioSpiel'");
    target.mTextViewAudioSpiel = finder.castView(view, R.id.brandx_dialog_send_audio_message_text_view_audio_spiel, "field 'mTextViewAudioSpiel'");
  }

  /**
   * Clears every field set by bind, so the dialog stops referencing its views.
   */
  @Override public void unbind(T target) {
    target.mRelativeLayoutAudioPage = null;
    target.mRelativeLayoutAudioCircle = null;
    target.mChronometerAudioDuration = null;
    target.mTextViewAudioSpiel = null;
  }
}
