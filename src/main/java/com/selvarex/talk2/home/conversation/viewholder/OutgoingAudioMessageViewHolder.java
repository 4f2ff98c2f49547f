/*
 * Holds the six views of an outgoing audio message row: date header, attachment image, message
 * status image, duration text, progress bar and timestamp. The fields are public and are set once
 * by the constructor.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class OutgoingAudioMessageViewHolder {

    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_audio_message_outgoing_attachment_image_view)
    public ImageView attachmentImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_imageview_message_status)
    public ImageView messageStatusImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_audio_message_outgoing_duration_text_view)
    public TextView durationTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_audio_message_outgoing_progress_bar)
    public ProgressBar progressBar;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    public OutgoingAudioMessageViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
