/*
 * Keeps the date header, message text, status icon and timestamp views of one outgoing text row,
 * so callers reach them through fields instead of repeated lookups.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

/**
 * ViewHolder wrapper class for the views of an outgoing simple text message list item
 *
 */
public class OutgoingSimpleTextViewHolder {

    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_simple_text_outgoing_content_text_view)
    public TextView contentTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_imageview_message_status)
    public ImageView messageStatusImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    /**
     * Binds all four fields from the given row view, which must contain every annotated id; the
     * fields stay null until this runs.
     */
    public OutgoingSimpleTextViewHolder(View view){
        ButterKnife.bind(this,view);
    }
}
