/*
 * Binds the five views of an outgoing image message row to OutgoingImageMessageViewHolder, and
 * releases them. bind resolves each resource id in the source, casts it to the field's type and
 * stores it, and unbind nulls the same fields. Like the audio row, this row has a progress bar,
 * but it has no duration text.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class OutgoingImageMessageViewHolder$$ViewBinder<T extends OutgoingImageMessageViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * The attachment image and progress bar ids are specific to the image layout. The date header,
   * status and timestamp ids are shared with the other rows. A missing id stops binding at that
   * field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    target.timeHeaderTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_message_outgoing_attachment_image_view, "field 'attachmentImageView'");
    target.attachmentImageView = finder.castView(view, R.id.brandx_list_item_conversation_thread_image_message_outgoing_attachment_image_view, "field 'attachmentImageView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_message_outgoing_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.brandx_list_item_conversation_thread_image_message_outgoing_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'");
    target.messageStatusImageView = finder.castView(view, R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    target.timestampTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
  }

  /**
   * Clears the five fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.timeHeaderTextView = null;
    target.attachmentImageView = null;
    target.progressBar = null;
    target.messageStatusImageView = null;
    target.timestampTextView = null;
  }
}
