/*
 * Holds the five views of an incoming SMS row: date header, message content, the sms text view,
 * timestamp and group member name. All are public fields filled by the constructor.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingSmsTextViewHolder {

    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_sms_text_message_incoming_content_text_view)
    public TextView contentTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_sms_text_message_incoming_sms_text_view)
    public TextView smsTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_group_member_name)
    public TextView groupMemberNameTextView;

    /**
     * Binding needs all five ids to be present in view, and any missing one makes it fail.
     */
    public IncomingSmsTextViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
