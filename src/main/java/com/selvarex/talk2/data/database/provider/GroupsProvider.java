/*
 * Serves the groups table through TableProvider under its own authority and content URI.
 */
package com.selvarex.talk2.data.database.provider;

import android.net.Uri;

/**
 * The groups table.
 */
public class GroupsProvider extends TableProvider {
    public static final String AUTHORITY = "com.selvarex.talk2.provider.groups";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/groups");

    public GroupsProvider() {
        // The name goes straight into SQL calls and the MIME type, so it must match the schema.
        super("groups", CONTENT_URI);
    }
}
