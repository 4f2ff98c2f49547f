/*
 * Caches the five views of an incoming contact message row, namely date header, attachment image,
 * contact name, timestamp and group member name, as public fields filled at construction.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingContactMessageViewHolder {
    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_contact_message_incoming_attachment_image_view)
    public ImageView attachmentImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_contact_message_incoming_contact_name_text_view)
    public TextView contactNameTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_group_member_name)
    public TextView groupMemberNameTextView;

    /**
     * Throws if the row lacks any of the five bound ids.
     */
    public IncomingContactMessageViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
