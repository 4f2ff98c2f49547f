/*
 * Binds the five views of an incoming SMS row to IncomingSmsTextViewHolder, and clears them.
 * Unlike the plain text row, this row has two text views of its own, the content view and a
 * separate sms view, next to the shared date header, timestamp and group member name. bind
 * resolves and casts each id before assigning its field, and unbind nulls all five.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingSmsTextViewHolder$$ViewBinder<T extends IncomingSmsTextViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Five required lookups run in order. If the third one, the sms view, is missing,
   * timeHeaderTextView and contentTextView are set and the remaining three are not.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    target.timeHeaderTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_sms_text_message_incoming_content_text_view, "field 'contentTextView'");
    target.contentTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_sms_text_message_incoming_content_text_view, "field 'contentTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_sms_text_message_incoming_sms_text_view, "field 'smsTextView'");
    target.smsTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_sms_text_message_incoming_sms_text_view, "field 'smsTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    target.timestampTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_group_member_name, "field 'groupMemberNameTextView'");
    target.groupMemberNameTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_group_member_name, "field 'groupMemberNameTextView'");
  }

  /**
   * Clears the same five fields that bind sets, leaving the holder with no view references.
   */
  @Override public void unbind(T target) {
    target.timeHeaderTextView = null;
    target.contentTextView = null;
    target.smsTextView = null;
    target.timestampTextView = null;
    target.groupMemberNameTextView = null;
  }
}
