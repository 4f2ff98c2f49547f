/*
 * Binds the four views of an outgoing location message row to OutgoingLocationMessageViewHolder,
 * and releases them. bind resolves each id in the source, casts it to the field's type and assigns
 * it, and unbind nulls the same four fields. Compared with the incoming location row, the group
 * member name view is replaced by the message status image.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class OutgoingLocationMessageViewHolder$$ViewBinder<T extends OutgoingLocationMessageViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Four required lookups run in order. A missing status id leaves only the date header and
   * attachment image fields set.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    target.timeHeaderTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_location_message_outgoing_attachment_image_view, "field 'attachmentImageView'");
    target.attachmentImageView = finder.castView(view, R.id.brandx_list_item_conversation_thread_location_message_outgoing_attachment_image_view, "field 'attachmentImageView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'");
    target.messageStatusImageView = finder.castView(view, R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    target.timestampTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
  }

  /**
   * Nulls the four fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.timeHeaderTextView = null;
    target.attachmentImageView = null;
    target.messageStatusImageView = null;
    target.timestampTextView = null;
  }
}
