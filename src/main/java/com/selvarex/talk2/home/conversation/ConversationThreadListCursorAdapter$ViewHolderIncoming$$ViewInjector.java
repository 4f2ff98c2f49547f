/*
 * Fills the views of a row's incoming half into a
 * ConversationThreadListCursorAdapter$ViewHolderIncoming, and clears them again. inject looks up
 * each ID within source, which is the incoming half itself. reset nulls the same nine fields, so
 * the holder stops referencing those views.
 */
package com.selvarex.talk2.home.conversation;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ConversationThreadListCursorAdapter$ViewHolderIncoming$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ConversationThreadListCursorAdapter$ViewHolderIncoming holder, Object source)
  {
    // wholeLayout uses the same ID as the half it is searched in. View.findViewById matches the
    // view itself first, so wholeLayout is that half, the same object the row holder keeps as
    // incomingView.
    holder.wholeLayout = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_incoming, "field 'wholeLayout'");
    holder.content = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_content_incoming, "field 'content'"));
    holder.timestamp = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_timestamp_incoming, "field 'timestamp'"));
    holder.contacts = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_contacts_incoming, "field 'contacts'"));
    holder.attachment = ((ImageView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_attachment_incoming, "field 'attachment'"));
    holder.progressBar = ((ProgressBar)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_progress_bar_incoming, "field 'progressBar'"));
    holder.progress = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_progress_incoming, "field 'progress'"));
    holder.groupMemberName = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_group_member_name_incoming, "field 'groupMemberName'"));
    // This ID has no incoming suffix, but the lookup is still confined to the incoming half.
    holder.groupEvent = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_group_event, "field 'groupEvent'"));
  }
  
  public static void reset(ConversationThreadListCursorAdapter$ViewHolderIncoming holder)
  {
    holder.wholeLayout = null;
    holder.content = null;
    holder.timestamp = null;
    holder.contacts = null;
    holder.attachment = null;
    holder.progressBar = null;
    holder.progress = null;
    holder.groupMemberName = null;
    holder.groupEvent = null;
  }
}
