/*
 * Binds location message rows. The "latitude,longitude" string is split, parsed to doubles and
 * passed to StaticMapUrlBuilder, and Picasso loads the resulting map image into the attachment
 * view. The raw coordinate string is the view's tag for the location listener. Outgoing rows also
 * get the status icon, and both variants add the time and date header.
 */
package com.selvarex.talk2.home.conversation.binding.message;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.common.listener.LocationClickListener;
import com.selvarex.talk2.common.util.StaticMapUrlBuilder;
import com.selvarex.talk2.home.conversation.binding.shared.StatusIndicatorBinder;
import com.selvarex.talk2.home.conversation.binding.shared.TimestampBinder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingLocationMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingLocationMessageViewHolder;

public final class LocationMessageBinder
{
    public static void bindIncoming(String coordinates, String timestamp, IncomingLocationMessageViewHolder viewHolder, LocationClickListener listener, Context context, boolean isFirst, String prevTimestamp)
    {
        // Index 0 is the text before the first comma and index 1 the text after it, so
        // "10.5,-20.25" gives "10.5" and "-20.25". A string with no comma makes index 1 throw, and
        // a non-numeric part makes parseDouble throw, so coordinates must be two comma-separated
        // numbers.
        String latitude = coordinates.split(",")[0];
        String longitude = coordinates.split(",")[1];

        // The listener reads the untouched coordinate string from the tag, not the parsed numbers.
        viewHolder.attachmentImageView.setTag(coordinates);
        viewHolder.attachmentImageView.setOnClickListener(listener);
        viewHolder.attachmentImageView.setOnLongClickListener(listener);

        // The null callback means nothing is notified when the map image finishes or fails to
        // load.
        Picasso.with(context).load(
                StaticMapUrlBuilder.buildStaticMapUrl(context, Double.parseDouble(latitude), Double.parseDouble(longitude))
        ).into(viewHolder.attachmentImageView, null);

        TimestampBinder.bindTimestamp(
                viewHolder.timestampTextView,
                timestamp
        );

        // Bind the timestamp header
        TimestampBinder.bindTimeHeader(
                viewHolder.timeHeaderTextView,
                timestamp,
                isFirst,
                prevTimestamp
        );
    }

    public static void bindOutgoing(String coordinates, String status, String timestamp, OutgoingLocationMessageViewHolder viewHolder, LocationClickListener listener, Context context, boolean isFirst, String prevTimestamp)
    {
        // This has the same parsing and the same preconditions on the coordinate string as
        // bindIncoming.
        String latitude = coordinates.split(",")[0];
        String longitude = coordinates.split(",")[1];

        viewHolder.attachmentImageView.setTag(coordinates);
        viewHolder.attachmentImageView.setOnClickListener(listener);
        viewHolder.attachmentImageView.setOnLongClickListener(listener);

        Picasso.with(context).load(
                StaticMapUrlBuilder.buildStaticMapUrl(context, Double.parseDouble(latitude), Double.parseDouble(longitude))
        ).into(viewHolder.attachmentImageView, null);

        StatusIndicatorBinder.bindStatusIndicator(
                viewHolder.messageStatusImageView,
                status
        );

        TimestampBinder.bindTimestamp(
                viewHolder.timestampTextView,
                timestamp
        );

        // Bind the timestamp header
        TimestampBinder.bindTimeHeader(
                viewHolder.timeHeaderTextView,
                timestamp,
                isFirst,
                prevTimestamp
        );
    }
}
