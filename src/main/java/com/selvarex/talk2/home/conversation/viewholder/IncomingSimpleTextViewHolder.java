/*
 * Keeps the date header, message text, timestamp and group member name views of an incoming plain
 * text row, all bound once in the constructor.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingSimpleTextViewHolder {

    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_simple_text_incoming_content_text_view)
    public TextView contentTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_group_member_name)
    public TextView groupMemberNameTextView;

    /**
     * Passing a view that lacks any of the four ids makes binding fail instead of leaving a field
     * null.
     */
    public IncomingSimpleTextViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
