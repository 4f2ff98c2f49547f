/*
 * Binds the three top-level views of a conversation row (the incoming layout, the outgoing layout
 * and the date header) into a GroupThreadListCursorAdapter$ViewHolder, and reset sets each of them
 * back to null.
 */
package com.selvarex.talk2.home.conversation;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class GroupThreadListCursorAdapter$ViewHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final GroupThreadListCursorAdapter$ViewHolder target, Object source)
    {
        // The row layout must contain all three ids, because findRequiredView fails for a missing
        // id with an error that names the quoted field.
        target.incomingView = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_incoming, "field 'incomingView'");
        target.outgoingView = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_outgoing, "field 'outgoingView'");
        target.timeHeaderTextView = (TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_header, "field 'timeHeaderTextView'");
    }

    public static void reset(GroupThreadListCursorAdapter$ViewHolder target)
    {
        target.incomingView = null;
        target.outgoingView = null;
        target.timeHeaderTextView = null;
    }
}
