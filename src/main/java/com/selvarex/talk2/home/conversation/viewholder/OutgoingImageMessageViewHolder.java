/*
 * Holds the five views of an outgoing image message row: date header, attachment image, progress
 * bar, message status image and timestamp, all public and bound once in the constructor.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class OutgoingImageMessageViewHolder {

    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_image_message_outgoing_attachment_image_view)
    public ImageView attachmentImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_image_message_outgoing_progress_bar)
    public ProgressBar progressBar;

    @Bind(R.id.brandx_list_item_conversation_thread_imageview_message_status)
    public ImageView messageStatusImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    /**
     * Binding requires every id to be present in view and a ProgressBar behind the progress bar
     * id, or it fails.
     */
    public OutgoingImageMessageViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
