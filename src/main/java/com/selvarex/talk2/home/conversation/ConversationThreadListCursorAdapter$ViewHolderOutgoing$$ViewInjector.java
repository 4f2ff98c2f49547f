/*
 * Fills the views of a row's outgoing half into a
 * ConversationThreadListCursorAdapter$ViewHolderOutgoing, and clears them again. Besides the field
 * lookups, inject attaches the resend click listener to the failed indicator, so every outgoing
 * row carries that handler from injection on. reset nulls all eleven fields.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ConversationThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ConversationThreadListCursorAdapter$ViewHolderOutgoing holder, Object source)
  {
    // This ID belongs to the outgoing half itself, so findViewById returns that half. wholeLayout
    // is therefore the same view as the row holder's outgoingView.
    holder.wholeLayout = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_outgoing, "field 'wholeLayout'");
    holder.content = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_content_outgoing, "field 'content'"));
    holder.timestamp = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_timestamp_outgoing, "field 'timestamp'"));
    holder.status = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_status_outgoing, "field 'status'"));
    // One lookup serves both the field and the click binding, so the description names both in the
    // error raised when the ID is missing.
    View view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_failed_indicator, "field 'failedIndicator' and method 'resendButtonOnClick'");
    holder.failedIndicator = ((ImageView)view);
    // The listener keeps the holder rather than the view. On click it reaches the activity through
    // holder.cursorAdapter and takes the message from the clicked view's tag.
    view.setOnClickListener(new ConversationThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1(holder));
    holder.invalidIndicator = ((ImageView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_invalid_indicator, "field 'invalidIndicator'"));
    holder.contacts = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_contacts_outgoing, "field 'contacts'"));
    holder.attachment = ((ImageView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_attachment_outgoing, "field 'attachment'"));
    holder.progressBar = ((ProgressBar)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_progress_bar_outgoing, "field 'progressBar'"));
    holder.progress = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_progress_outgoing, "field 'progress'"));
    holder.messageStatus = ((ImageView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_message_status_outgoing, "field 'messageStatus'"));
  }
  
  public static void reset(ConversationThreadListCursorAdapter$ViewHolderOutgoing holder)
  {
    holder.wholeLayout = null;
    holder.content = null;
    holder.timestamp = null;
    holder.status = null;
    holder.failedIndicator = null;
    holder.invalidIndicator = null;
    holder.contacts = null;
    holder.attachment = null;
    holder.progressBar = null;
    holder.progress = null;
    holder.messageStatus = null;
  }
}
