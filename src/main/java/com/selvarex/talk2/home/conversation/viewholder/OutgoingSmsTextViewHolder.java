/*
 * Keeps the date header, SMS message text, status icon and timestamp views of one outgoing SMS
 * row. Only the content view id differs from the plain-text holder.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

/**
 * ViewHolder wrapper class for the views of an outgoing SMS text message list item
 *
 */
public class OutgoingSmsTextViewHolder {

    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_sms_text_message_outgoing_content_text_view)
    public TextView contentTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_imageview_message_status)
    public ImageView messageStatusImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    /**
     * Binds all four fields from the given row view, which must contain every annotated id; the
     * fields stay null until this runs.
     */
    public OutgoingSmsTextViewHolder(View view){
        ButterKnife.bind(this,view);
    }
}
