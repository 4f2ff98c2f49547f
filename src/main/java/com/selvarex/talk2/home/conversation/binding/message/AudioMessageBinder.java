/*
 * Binds audio message rows. Each row gets an optional duration label, an attachment view tagged
 * with the attachment data and wired to the shared download listener, and a time plus date header
 * from TimestampBinder. The outgoing variant also picks either the attachment view or a progress
 * bar by upload status and URL, and shows a sent/seen icon.
 */
package com.selvarex.talk2.home.conversation.binding.message;

import android.text.TextUtils;
import android.view.View;

import com.selvarex.talk2.common.listener.DownloadAttachmentOnClickListener;
import com.selvarex.talk2.home.conversation.binding.shared.StatusIndicatorBinder;
import com.selvarex.talk2.home.conversation.binding.shared.TimestampBinder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingAudioMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingAudioMessageViewHolder;

public final class AudioMessageBinder
{
    public static void bindIncoming(String duration, String attachmentUrl, String caption, String from, String previewType, String timestamp, IncomingAudioMessageViewHolder viewHolder, DownloadAttachmentOnClickListener listener, boolean isFirst, String prevTimestamp)
    {
        // The label is hidden first, so an empty or null duration leaves no text from an earlier
        // binding of this holder visible.
        viewHolder.durationTextView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(duration))
        {
            viewHolder.durationTextView.setText(duration);
            viewHolder.durationTextView.setVisibility(View.VISIBLE);
        }

        // The tag carries the URL, caption, sender and preview type for the listener to read on
        // click; the final flag is true here and false in bindOutgoing.
        viewHolder.attachmentImageView.setTag(listener.new AttachmentTag(attachmentUrl, caption, from, previewType, true));
        viewHolder.attachmentImageView.setOnClickListener(listener);
        viewHolder.attachmentImageView.setOnLongClickListener(listener);

        TimestampBinder.bindTimestamp(
                viewHolder.timestampTextView,
                timestamp
        );

        TimestampBinder.bindTimeHeader(
                viewHolder.timeHeaderTextView,
                timestamp,
                isFirst,
                prevTimestamp
        );
    }

    public static void bindOutgoing(String duration, String status, String attachmentUrl, String caption, String from, String previewType, String timestamp, OutgoingAudioMessageViewHolder viewHolder, DownloadAttachmentOnClickListener listener, boolean isFirst, String prevTimestamp)
    {
        // All three views start hidden and each branch below reveals only what applies, so what is
        // visible depends on this call alone and not on an earlier binding.
        viewHolder.attachmentImageView.setVisibility(View.GONE);
        viewHolder.durationTextView.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(duration))
        {
            viewHolder.durationTextView.setText(duration);
            viewHolder.durationTextView.setVisibility(View.VISIBLE);
        }

        // A failed upload keeps the attachment view tagged and clickable even with an empty URL;
        // status is compared through the literal, so a null status simply matches no case.
        if ("upload_failed".equals(status))
        {
            viewHolder.attachmentImageView.setTag(listener.new AttachmentTag(attachmentUrl, caption, from, previewType, false));
            viewHolder.attachmentImageView.setOnClickListener(listener);
            viewHolder.attachmentImageView.setOnLongClickListener(listener);
            viewHolder.attachmentImageView.setVisibility(View.VISIBLE);
        }
        else if (TextUtils.isEmpty(attachmentUrl))
        {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.attachmentImageView.setTag(listener.new AttachmentTag(attachmentUrl, caption, from, previewType, false));
            viewHolder.attachmentImageView.setOnClickListener(listener);
            viewHolder.attachmentImageView.setOnLongClickListener(listener);
            viewHolder.attachmentImageView.setVisibility(View.VISIBLE);
        }

        // Only "sent" and "seen" produce an icon, so "upload_failed" or a null status leaves the
        // indicator hidden.
        StatusIndicatorBinder.bindStatusIndicator(
                viewHolder.messageStatusImageView,
                status
        );

        TimestampBinder.bindTimestamp(
                viewHolder.timestampTextView,
                timestamp
        );

        // Bind timestamp header
        TimestampBinder.bindTimeHeader(
                viewHolder.timeHeaderTextView,
                timestamp,
                isFirst,
                prevTimestamp
        );
    }
}
