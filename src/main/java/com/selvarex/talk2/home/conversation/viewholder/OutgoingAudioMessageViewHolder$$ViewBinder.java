/*
 * Binds the six views of an outgoing audio message row to OutgoingAudioMessageViewHolder, and
 * releases them. bind resolves each resource id in the source and casts it to the field's declared
 * type. The progress bar id must therefore point at a ProgressBar, and the attachment and status
 * ids must point at ImageViews. unbind nulls all six fields. Unlike the incoming rows, this row
 * has no group member name view but does have a message status image.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class OutgoingAudioMessageViewHolder$$ViewBinder<T extends OutgoingAudioMessageViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * The lookup order here differs from the field order in the holder class. A missing id leaves
   * every later field in this sequence unset; for example, a missing progress bar id leaves the
   * status, duration and timestamp fields unassigned.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    target.timeHeaderTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_audio_message_outgoing_attachment_image_view, "field 'attachmentImageView'");
    target.attachmentImageView = finder.castView(view, R.id.brandx_list_item_conversation_thread_audio_message_outgoing_attachment_image_view, "field 'attachmentImageView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_audio_message_outgoing_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.brandx_list_item_conversation_thread_audio_message_outgoing_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'");
    target.messageStatusImageView = finder.castView(view, R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_audio_message_outgoing_duration_text_view, "field 'durationTextView'");
    target.durationTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_audio_message_outgoing_duration_text_view, "field 'durationTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    target.timestampTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
  }

  /**
   * Nulls the same six fields that bind assigns.
   */
  @Override public void unbind(T target) {
    target.timeHeaderTextView = null;
    target.attachmentImageView = null;
    target.progressBar = null;
    target.messageStatusImageView = null;
    target.durationTextView = null;
    target.timestampTextView = null;
  }
}
