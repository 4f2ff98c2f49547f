/*
 * Binds shared-contact rows. The name taken from the vCard string is shown, and both the name view
 * and the attachment icon carry the full string as their tag, using the same save listener for
 * taps and long presses. Outgoing rows also show the status icon, and both variants add the time
 * and the date header.
 */
package com.selvarex.talk2.home.conversation.binding.message;

import com.selvarex.talk2.common.listener.ContactSaveClickListener;
import com.selvarex.talk2.home.conversation.binding.shared.StatusIndicatorBinder;
import com.selvarex.talk2.home.conversation.binding.shared.TimestampBinder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingContactMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingContactMessageViewHolder;

public final class ContactMessageBinder
{
    public static void bindIncoming(String vcard, String timestamp,
                                           IncomingContactMessageViewHolder viewHolder, ContactSaveClickListener listener, boolean isFirst, String prevTimestamp)
    {
        // The name is whatever precedes the first '|', so "Name|rest" gives "Name". A string
        // without '|' is used whole, and "" gives an empty name.
        String contactName = vcard.split("\\|")[0];

        viewHolder.contactNameTextView.setText(contactName);
        // The whole vCard string, not just the name, becomes the tag, so the listener gets the
        // complete data from whichever of the two views is touched.
        viewHolder.contactNameTextView.setTag(vcard);
        viewHolder.contactNameTextView.setOnClickListener(listener);
        viewHolder.contactNameTextView.setOnLongClickListener(listener);

        viewHolder.attachmentImageView.setTag(vcard);
        viewHolder.attachmentImageView.setOnClickListener(listener);
        viewHolder.attachmentImageView.setOnLongClickListener(listener);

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

    public static void bindOutgoing(String vcard, String status, String timestamp,
                                           OutgoingContactMessageViewHolder viewHolder, ContactSaveClickListener listener, boolean isFirst, String prevTimestamp)
    {
        // This uses the same split as bindIncoming; the two must stay in step if the vCard layout
        // changes.
        String contactName = vcard.split("\\|")[0];

        viewHolder.contactNameTextView.setText(contactName);
        viewHolder.contactNameTextView.setTag(vcard);
        viewHolder.contactNameTextView.setOnClickListener(listener);
        viewHolder.contactNameTextView.setOnLongClickListener(listener);

        viewHolder.attachmentImageView.setTag(vcard);
        viewHolder.attachmentImageView.setOnClickListener(listener);
        viewHolder.attachmentImageView.setOnLongClickListener(listener);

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
