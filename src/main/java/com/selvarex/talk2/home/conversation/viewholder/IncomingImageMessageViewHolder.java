/*
 * Caches the five views of an incoming image message row, namely date header, attachment image,
 * progress bar, timestamp and group member name, as public fields set once at construction.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingImageMessageViewHolder {
    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_image_message_incoming_attachment_image_view)
    public ImageView attachmentImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_image_message_incoming_progress_bar)
    public ProgressBar progressBar;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_group_member_name)
    public TextView groupMemberNameTextView;

    /**
     * The row must contain all five ids, or the bind throws and no holder is made.
     */
    public IncomingImageMessageViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
