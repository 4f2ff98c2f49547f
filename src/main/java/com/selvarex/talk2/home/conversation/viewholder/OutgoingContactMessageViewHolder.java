/*
 * Holds the five views of an outgoing contact message row: date header, attachment image, contact
 * name, message status image and timestamp, all bound in the constructor.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class OutgoingContactMessageViewHolder {

    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_contact_message_outgoing_attachment_image_view)
    public ImageView attachmentImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_contact_message_outgoing_contact_name_text_view)
    public TextView contactNameTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_imageview_message_status)
    public ImageView messageStatusImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    /**
     * All five ids must be present in view with matching view types, or binding fails.
     */
    public OutgoingContactMessageViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
