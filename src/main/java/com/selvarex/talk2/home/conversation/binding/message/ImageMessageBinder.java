/*
 * Binds image message rows. The attachment view gets a tag with the attachment data plus the
 * shared download listener, and the picture is drawn with Picasso from a local file path, not from
 * the URL. Outgoing rows first hide the image and progress bar, then pick one by status and URL,
 * and add the sent/seen icon. Both variants end with the time and date header from
 * TimestampBinder.
 */
package com.selvarex.talk2.home.conversation.binding.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.common.listener.DownloadAttachmentOnClickListener;
import com.selvarex.talk2.home.conversation.binding.shared.StatusIndicatorBinder;
import com.selvarex.talk2.home.conversation.binding.shared.TimestampBinder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingImageMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingImageMessageViewHolder;

import java.io.File;

public final class ImageMessageBinder
{
    /** The image is loaded from the local file, not from the attachment's URL; with none, the view is cleared. */
    private static void bindLocalImage(String localPath, ImageView imageView, Context context)
    {
        if (!TextUtils.isEmpty(localPath))
        {
            // A null callback means the load reports nothing back; Picasso loads asynchronously
            // and replaces whatever the view showed before.
            Picasso.with(context).load(new File(localPath)).into(imageView, null);
        }
        else
        {
            // Cancelling first stops a load started for an earlier message on this view from
            // filling it after it has been cleared.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The tag and listeners are always set. The image is loaded only when a local path exists;
     * otherwise the view is cleared.
     */
    public static void bindIncoming(String attachmentUrl, String caption, String from, String previewType, String localPath, String timestamp, IncomingImageMessageViewHolder viewHolder, DownloadAttachmentOnClickListener listener, Context context, boolean isFirst, String prevTimestamp)
    {
        // The tag and listeners are set before the image load, so taps reach the listener even
        // while the view is empty or still loading.
        viewHolder.attachmentImageView.setTag(listener.new AttachmentTag(attachmentUrl, caption, from, previewType, true));
        viewHolder.attachmentImageView.setOnClickListener(listener);
        viewHolder.attachmentImageView.setOnLongClickListener(listener);

        bindLocalImage(localPath, viewHolder.attachmentImageView, context);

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

    public static void bindOutgoing(String status, String attachmentUrl, String caption, String from, String previewType, String localPath, String timestamp, OutgoingImageMessageViewHolder viewHolder, DownloadAttachmentOnClickListener listener, Context context, boolean isFirst, String prevTimestamp)
    {
        // Both views are hidden up front, so exactly one of them ends up visible: the image in the
        // failure and URL branches, the progress bar otherwise.
        viewHolder.attachmentImageView.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);

        // A failed upload shows the tag and the local copy even when the URL is empty; for
        // example, status "upload_failed", URL "" and a local path show the file rather than a
        // spinner.
        if ("upload_failed".equals(status))
        {
            viewHolder.attachmentImageView.setTag(listener.new AttachmentTag(attachmentUrl, caption, from, previewType, true));
            viewHolder.attachmentImageView.setOnClickListener(listener);
            viewHolder.attachmentImageView.setOnLongClickListener(listener);
            viewHolder.attachmentImageView.setVisibility(View.VISIBLE);

            bindLocalImage(localPath, viewHolder.attachmentImageView, context);
        }
        else if (TextUtils.isEmpty(attachmentUrl))
        {
            // The image view stays hidden here, and no load or cancel is issued for it.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.attachmentImageView.setTag(listener.new AttachmentTag(attachmentUrl, caption, from, previewType, true));
            viewHolder.attachmentImageView.setOnClickListener(listener);
            viewHolder.attachmentImageView.setOnLongClickListener(listener);
            viewHolder.attachmentImageView.setVisibility(View.VISIBLE);

            // With no local path, the view is cleared, even though a URL is present.
            bindLocalImage(localPath, viewHolder.attachmentImageView, context);
        }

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
