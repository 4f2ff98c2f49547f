/*
 * Binds the conversations_thread table to its own authority and content URI, so TableProvider
 * serves it as a separate provider.
 */
package com.selvarex.talk2.data.database.provider;

import android.net.Uri;

/**
 * The conversations_thread table.
 */
public class ConversationThreadProvider extends TableProvider {
    public static final String AUTHORITY = "com.selvarex.talk2.provider.conversations_thread";
    /**
     * The table name is the URI path, and inserts return this URI with the new row id appended.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/conversations_thread");

    public ConversationThreadProvider() {
        super("conversations_thread", CONTENT_URI);
    }
}
