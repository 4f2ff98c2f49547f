/*
 * Holds the six views of an incoming audio message row so callers can fill them without repeated
 * lookups; all fields are public and set once at construction.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingAudioMessageViewHolder {
    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_audio_message_incoming_attachment_image_view)
    public ImageView attachmentImageView;

    @Bind(R.id.brandx_list_item_conversation_thread_audio_message_incoming_duration_text_view)
    public TextView durationTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_audio_message_incoming_progress_bar)
    public ProgressBar progressBar;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_timestamp)
    public TextView timestampTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_textview_group_member_name)
    public TextView groupMemberNameTextView;

    /**
     * Binds through IncomingAudioMessageViewHolder$$ViewBinder, so the view passed in must contain
     * all six ids or construction throws.
     */
    public IncomingAudioMessageViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
