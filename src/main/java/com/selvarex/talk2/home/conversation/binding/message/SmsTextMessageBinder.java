/*
 * Binds SMS text rows as plain text rows are bound, except that incoming rows also make an SMS
 * marker view visible. Outgoing rows set the body, the sent/seen icon, the time and the date
 * header.
 */
package com.selvarex.talk2.home.conversation.binding.message;

import android.view.View;

import com.selvarex.talk2.home.conversation.binding.shared.StatusIndicatorBinder;
import com.selvarex.talk2.home.conversation.binding.shared.TimestampBinder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingSmsTextViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingSmsTextViewHolder;

public final class SmsTextMessageBinder {

    public static void bindIncoming(String body, String timestamp,
                                       IncomingSmsTextViewHolder holder, boolean isFirst, String prevTimestamp)
    {
        holder.contentTextView.setText(body);
        // The marker is shown on every incoming bind and never hidden in this class, so each
        // incoming SMS row displays it.
        holder.smsTextView.setVisibility(View.VISIBLE);

        TimestampBinder.bindTimestamp(
                holder.timestampTextView,
                timestamp
        );

        // Bind the timestamp header
        TimestampBinder.bindTimeHeader(
                holder.timeHeaderTextView,
                timestamp,
                isFirst,
                prevTimestamp
        );
    }

    public static void bindOutgoing(String body, String status,
                                       String timestamp, OutgoingSmsTextViewHolder holder,
                                       boolean isFirst, String prevTimestamp)
    {
        holder.contentTextView.setText(body);

        // Only "sent" and "seen" produce an icon; any other status, including null, hides it.
        StatusIndicatorBinder.bindStatusIndicator(
                holder.messageStatusImageView,
                status
        );

        // A timestamp of "end" hides the time label, and the date header also stays hidden for it.
        TimestampBinder.bindTimestamp(
                holder.timestampTextView,
                timestamp
        );

        // Bind the timestamp header
        TimestampBinder.bindTimeHeader(
                holder.timeHeaderTextView,
                timestamp,
                isFirst,
                prevTimestamp
        );
    }
}
