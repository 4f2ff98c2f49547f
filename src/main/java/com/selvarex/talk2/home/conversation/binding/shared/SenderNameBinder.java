/*
 * Shows a sender label for a "user@domain" string. The part before the first '@' is looked up with
 * ContactNameResolver, and the contact name is shown if found, otherwise the bare part. Without a
 * context or sender, the label is hidden.
 */
package com.selvarex.talk2.home.conversation.binding.shared;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvarex.talk2.data.database.resolver.ContactNameResolver;

public final class SenderNameBinder
{
    public static void bindSenderName(Context context, String senderJid, TextView senderNameTextView)
    {
        if (context == null || TextUtils.isEmpty(senderJid))
        {
            senderNameTextView.setVisibility(View.GONE);
            return;
        }

        // USER@DOMAIN -> USER
        String senderNumber = senderJid.split("@")[0];

        String displayName = ContactNameResolver.getContactName(context, senderNumber);

        if (TextUtils.isEmpty(displayName))
            senderNameTextView.setText(senderNumber);
        else
            senderNameTextView.setText(displayName);

        senderNameTextView.setVisibility(View.VISIBLE);
    }
}
