/*
 * Holds a group event row's two text views, the date header and the event text, bound at
 * construction; unlike the message rows it has no timestamp or member name fields.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingGroupEventViewHolder {
    @Bind(R.id.brandx_list_item_conversation_thread_textview_date_header)
    public TextView timeHeaderTextView;

    @Bind(R.id.brandx_list_item_conversation_thread_group_event_group_event_text_view)
    public TextView groupEventTextView;

    public IncomingGroupEventViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
