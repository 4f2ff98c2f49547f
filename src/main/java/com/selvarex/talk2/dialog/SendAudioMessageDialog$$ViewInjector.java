/*
 * Binds the four views that SendAudioMessageDialog uses. inject looks up each layout id in the
 * given source through the finder, casts the result to its widget type and stores it in the
 * matching dialog field, while reset sets those fields back to null.
 */
package com.selvarex.talk2.dialog;

import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class SendAudioMessageDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvarex.talk2.dialog.SendAudioMessageDialog target, Object source) {
    View view;
    // Each cast must match the widget type that the layout declares for the id, or inject throws
    // ClassCastException.
    view = finder.a(source, R.id.activity_conversation_thread_relative_layout_audio_page, "field 'mRelativeLayoutAudioPage'");
    target.audioPage = (RelativeLayout) view;
    view = finder.a(source, R.id.brandx_dialog_send_audio_message_relative_layout_audio_circle, "field 'mRelativeLayoutAudioCircle'");
    target.audioCircle = (RelativeLayout) view;
    view = finder.a(source, R.id.brandx_dialog_send_audio_message_chronometer_audio_duration, "field 'mChronometerAudioDuration'");
    target.audioDuration = (Chronometer) view;
    view = finder.a(source, R.id.brandx_dialog_send_audio_message_text_view_audio_spiel, "field 'mTextViewAudioSpiel'");
    target.audioSpiel = (TextView) view;
  }

  public static void reset(com.selvarex.talk2.dialog.SendAudioMessageDialog target) {
    target.audioPage = null;
    target.audioCircle = null;
    target.audioDuration = null;
    target.audioSpiel = null;
  }
}
