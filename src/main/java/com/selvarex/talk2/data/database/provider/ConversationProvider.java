/*
 * Exposes the conversations table through TableProvider under its own authority.
 */
package com.selvarex.talk2.data.database.provider;

import android.net.Uri;

/**
 * The conversations table.
 */
public class ConversationProvider extends TableProvider {
    public static final String AUTHORITY = "com.selvarex.talk2.provider.conversations";
    /**
     * Cursors from query watch this URI, and every write that changes the table notifies it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/conversations");

    public ConversationProvider() {
        super("conversations", CONTENT_URI);
    }
}
