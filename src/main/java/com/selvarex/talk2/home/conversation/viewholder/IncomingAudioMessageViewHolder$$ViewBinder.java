/*
 * ButterKnife ViewBinder for IncomingAudioMessageViewHolder: bind finds six views in source, casts
 * each to its field's type and stores it on the holder, and unbind sets the same six fields back
 * to null. The holder's constructor reaches this through ButterKnife.bind(this, view), so the
 * inflated row must contain every id here.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingAudioMessageViewHolder$$ViewBinder<T extends IncomingAudioMessageViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Any missing id or wrong view type throws, naming the field in quotes; no field is optional.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The date header, timestamp and group member name ids are shared with the other incoming row
    // binders, while the attachment, duration and progress ids are specific to audio rows.
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    target.timeHeaderTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_audio_message_incoming_attachment_image_view, "field 'attachmentImageView'");
    target.attachmentImageView = finder.castView(view, R.id.brandx_list_item_conversation_thread_audio_message_incoming_attachment_image_view, "field 'attachmentImageView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_audio_message_incoming_duration_text_view, "field 'durationTextView'");
    target.durationTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_audio_message_incoming_duration_text_view, "field 'durationTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_audio_message_incoming_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.brandx_list_item_conversation_thread_audio_message_incoming_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    target.timestampTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_group_member_name, "field 'groupMemberNameTextView'");
    target.groupMemberNameTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_group_member_name, "field 'groupMemberNameTextView'");
  }

  /**
   * Clears what bind set, so the holder no longer keeps the row's views.
   */
  @Override public void unbind(T target) {
    target.timeHeaderTextView = null;
    target.attachmentImageView = null;
    target.durationTextView = null;
    target.progressBar = null;
    target.timestampTextView = null;
    target.groupMemberNameTextView = null;
  }
}
