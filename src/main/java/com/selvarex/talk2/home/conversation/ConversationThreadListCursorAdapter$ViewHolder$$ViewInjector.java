/*
 * Fills the three row-level view fields of a ConversationThreadListCursorAdapter$ViewHolder from a
 * row view with inject, and nulls them again with reset.
 */
package com.selvarex.talk2.home.conversation;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ConversationThreadListCursorAdapter$ViewHolder$$ViewInjector
{
  /**
   * Each view is looked up by ID inside source. The text argument names the field in the error
   * that findRequiredView raises when an ID is absent, so a layout missing any of these three IDs
   * fails here.
   */
  public static void inject(ButterKnife.Finder finder, ConversationThreadListCursorAdapter$ViewHolder holder, Object source)
  {
    holder.incomingView = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_incoming, "field 'incomingView'");
    holder.outgoingView = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_outgoing, "field 'outgoingView'");
    holder.timeHeaderTextView = ((TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_header, "field 'timeHeaderTextView'"));
  }
  
  public static void reset(ConversationThreadListCursorAdapter$ViewHolder holder)
  {
    holder.incomingView = null;
    holder.outgoingView = null;
    holder.timeHeaderTextView = null;
  }
}
