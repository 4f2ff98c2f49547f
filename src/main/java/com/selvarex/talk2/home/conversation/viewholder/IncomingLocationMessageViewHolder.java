/*
 * Holds the four views of an incoming location message row as public fields, filled when the
 * holder is built from an inflated row view.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingLocationMessageViewHolder {

    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_location_message_incoming_attachment_image_view)
    public ImageView attachmentImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_group_member_name)
    public TextView groupMemberNameTextView;

    public IncomingLocationMessageViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
