/*
 * Holds one context and three click listeners, one each for attachments, contact saving and
 * locations. Each listener is created once in the constructor, so every message bound through this
 * instance reuses the same listener objects.
 */
package com.selvarex.talk2.home.conversation.binding;

import android.content.Context;

import com.selvarex.talk2.common.listener.ContactSaveClickListener;
import com.selvarex.talk2.common.listener.DownloadAttachmentOnClickListener;
import com.selvarex.talk2.common.listener.LocationClickListener;

public final class MessageBinderPrimary implements DownloadAttachmentOnClickListener.AttachmentHost
{
    public Context context;

    public DownloadAttachmentOnClickListener attachmentListener;
    public ContactSaveClickListener contactListener;
    public LocationClickListener locationListener;

    public MessageBinderPrimary(Context context)
    {
        this.context = context;
        // The attachment listener receives this instance as its AttachmentHost, which is why the
        // class implements that interface; the context is assigned just before, so it is already
        // set when the listener is handed this host.
        attachmentListener = new DownloadAttachmentOnClickListener(this);
        contactListener = new ContactSaveClickListener();
        locationListener = new LocationClickListener();
    }
}
