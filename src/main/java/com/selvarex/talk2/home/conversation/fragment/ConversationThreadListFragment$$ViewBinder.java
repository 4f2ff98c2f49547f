/*
 * Connects the fragment's layout views to its fields and gives the audio bar's play, pause and
 * close buttons their click handlers. bind runs against the inflated root and must finish before
 * any field is used. unbind nulls the fields and leaves the listeners set by bind on the views.
 */
package com.selvarex.talk2.home.conversation.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class ConversationThreadListFragment$$ViewBinder<T extends ConversationThreadListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is looked up by id and then cast to the field's type. The quoted text only
   * describes the view in the error raised when it is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_conversation_thread_list_list_view_container, "field 'mThreadList'");
    target.mThreadList = finder.castView(view, R.id.fragment_conversation_thread_list_list_view_container, "field 'mThreadList'");
    view = finder.findRequiredView(source, R.id.fragment_conversation_thread_audio_frame_layout, "field 'mAudioLinearLayout'");
    target.mAudioLinearLayout = finder.castView(view, R.id.fragment_conversation_thread_audio_frame_layout, "field 'mAudioLinearLayout'");
    view = finder.findRequiredView(source, R.id.fragment_conversation_thread_audio_duration_text_view, "field 'mAudioDurationTextView'");
    target.mAudioDurationTextView = finder.castView(view, R.id.fragment_conversation_thread_audio_duration_text_view, "field 'mAudioDurationTextView'");
    view = finder.findRequiredView(source, R.id.fragment_conversation_thread_audio_play_button, "field 'mAudioPlayButton' and method 'playAudioPlayer'");
    target.mAudioPlayButton = finder.castView(view, R.id.fragment_conversation_thread_audio_play_button, "field 'mAudioPlayButton'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled,
    // so one tap calls playAudioPlayer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.playAudioPlayer();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_conversation_thread_audio_pause_button, "field 'mAudioPauseButton' and method 'pauseAudioPlayer'");
    target.mAudioPauseButton = finder.castView(view, R.id.fragment_conversation_thread_audio_pause_button, "field 'mAudioPauseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.pauseAudioPlayer();
      }
    });
    // The close button has no field, only a listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fragment_conversation_thread_audio_close_button, "method 'closeAudioPlayer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.closeAudioPlayer();
      }
    });
  }

  /**
   * Only the five bound fields are nulled; target itself and the click listeners are left as they
   * are.
   */
  @Override public void unbind(T target) {
    target.mThreadList = null;
    target.mAudioLinearLayout = null;
    target.mAudioDurationTextView = null;
    target.mAudioPlayButton = null;
    target.mAudioPauseButton = null;
  }
}
