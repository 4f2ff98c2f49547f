/*
 * Gives the groups_thread table a content URI; TableProvider supplies query, insert, update and
 * delete.
 */
package com.selvarex.talk2.data.database.provider;

import android.net.Uri;

/**
 * The groups_thread table.
 */
public class GroupsThreadProvider extends TableProvider {
    public static final String AUTHORITY = "com.selvarex.talk2.provider.groups_thread";
    /**
     * Observers of this URI are told whenever a write changes groups_thread.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/groups_thread");

    public GroupsThreadProvider() {
        super("groups_thread", CONTENT_URI);
    }
}
