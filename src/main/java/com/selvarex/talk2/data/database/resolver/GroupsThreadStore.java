/*
 * Wraps content resolver calls on the group message thread provider: queries by jid or unread
 * state, inserts, a tag existence check, and deletes by tag or jid. Each method builds a
 * parameterised selection, so values are bound as arguments rather than pasted into SQL. Returned
 * cursors belong to the caller, who must close them.
 */
package com.selvarex.talk2.data.database.resolver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selvarex.talk2.data.database.provider.GroupsThreadProvider;

public final class GroupsThreadStore {

    public static Cursor queryByJid(final Context context, String jid) throws NullPointerException {
        // timestamp is a TEXT column, so ascending order here is string order, which is oldest
        // first only when all timestamps share one sortable format.
        return context.getContentResolver().query(GroupsThreadProvider.CONTENT_URI,
                null,
                "jid = ?",
                new String[]{jid},
                "timestamp ASC");
    }

    public static Uri insertThread(final Context context, ContentValues values) throws Exception {
        return context.getContentResolver().insert(GroupsThreadProvider.CONTENT_URI, values);
    }

    public static boolean hasTag(final Context context, String tag) {
        Cursor cursor = context.getContentResolver().query(GroupsThreadProvider.CONTENT_URI,
                null,
                "tag = ?",
                new String[]{tag},
                null);

        Boolean hasRecord = false;

        // A null cursor counts as no match, and finally closes the cursor even if getCount throws.
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    hasRecord = true;
                }
            } finally {
                cursor.close();
            }
        }

        return hasRecord;
    }

    public static Cursor queryUnreadIncoming(final Context context, String jid) throws NullPointerException {

        String selection;
        String[] selectionArgs;

        // A null jid drops the jid filter and returns unread incoming messages across all groups,
        // newest first; otherwise only that jid's messages are returned.
        if (jid == null) {

            selection = "status = ?"
                    + " AND " + "direction = ?";

            selectionArgs = new String[]{
                    "unread",
                    "incoming"
            };
        } else {

            selection = "status = ?"
                    + " AND " + "jid = ?"
                    + " AND " + "direction = ?";

            selectionArgs = new String[]{
                    "unread",
                    jid,
                    "incoming"
            };
        }

        return context.getContentResolver().query(GroupsThreadProvider.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "timestamp DESC");
    }

    public static int deleteByTag(final Context context, String tag) throws NullPointerException {
        return context.getContentResolver().delete(GroupsThreadProvider.CONTENT_URI,
                "tag = ?",
                new String[]{tag});
    }

    public static int deleteByJid(final Context context, String jid) throws NullPointerException {
        // Removes every message stored under one jid and returns how many rows were deleted.
        return context.getContentResolver().delete(GroupsThreadProvider.CONTENT_URI,
                "jid = ?",
                new String[]{jid});
    }
}
