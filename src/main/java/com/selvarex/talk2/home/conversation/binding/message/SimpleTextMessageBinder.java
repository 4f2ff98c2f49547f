/*
 * Binds plain text rows. The body becomes the content text, and TimestampBinder adds the message
 * time and a date header. The header appears when the date differs from the previous message, or
 * when the first message is not from today. Outgoing rows also show the sent/seen icon.
 */
package com.selvarex.talk2.home.conversation.binding.message;

import com.selvarex.talk2.home.conversation.binding.shared.StatusIndicatorBinder;
import com.selvarex.talk2.home.conversation.binding.shared.TimestampBinder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingSimpleTextViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingSimpleTextViewHolder;

public final class SimpleTextMessageBinder
{
    /**
     * isFirst and prevTimestamp go straight to the header logic, which compares this date with
     * today when isFirst is true, and otherwise with prevTimestamp.
     */
    public static void bindIncoming(String body, String timestamp,
            IncomingSimpleTextViewHolder holder, boolean isFirst, String prevTimestamp)
    {
        holder.contentTextView.setText(body);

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
            String timestamp, OutgoingSimpleTextViewHolder holder,
            boolean isFirst, String prevTimestamp)
    {
        holder.contentTextView.setText(body);

        // Any status other than "sent" or "seen", null included, hides the icon.
        StatusIndicatorBinder.bindStatusIndicator(
                holder.messageStatusImageView,
                status
        );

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
