package com.selvarex.talk2.data.database.resolver;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.selvarex.talk2.data.database.provider.ConversationThreadProvider;

/**
 * Utility that uses the {@link android.content.ContentResolver} to execute queries.
 * <p/>
 * This acts as the DAO for the {@link com.selvarex.talk2.data.database.provider.ConversationThreadProvider}
 * to keep the code clean.
 */
public final class ConversationThreadStore {

    /**
     * Queries a {@link com.selvarex.talk2.data.database.messages.ThreadRecord} associated with a particular buddy JID
     * <p/>
     * query: SELECT * FROM conversations_thread WHERE jid = 'jid' ORDER BY timestamp ASC;
     *
     * @param jid
     * @return {@link Cursor}
     */
    public static Cursor queryByJid(final Context context, String jid) throws NullPointerException {

        // Oldest first. timestamp is a TEXT column, so rows sort by string comparison, e.g. "9"
        // sorts after "10" unless values share one width.
        return context.getContentResolver().query(ConversationThreadProvider.CONTENT_URI,
                null,
                "jid = ?",
                new String[]{jid},
                "timestamp ASC");
    }

    /**
     * Insert a {@link com.selvarex.talk2.data.database.messages.ThreadRecord} into the DB via
     * the {@link com.selvarex.talk2.data.database.provider.ConversationThreadProvider}
     *
     * @return The {@link Uri}
     */
    public static Uri insertThread(final Context context, ContentValues values) throws Exception {
        return context.getContentResolver().insert(ConversationThreadProvider.CONTENT_URI, values);
    }

    /**
     * True when at least one thread row carries this tag; tag is UNIQUE in conversations_thread,
     * so a match is 0 or 1 rows. A null cursor counts as no record.
     */
    public static boolean hasTag(final Context context, String tag) {
        Cursor cursor = context.getContentResolver().query(ConversationThreadProvider.CONTENT_URI,
                null,
                "tag = ?",
                new String[]{tag},
                null);

        Boolean hasRecord = false;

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

    /**
     * Unread incoming messages, newest first. A null jid drops the jid filter and matches every
     * buddy; otherwise only rows of that jid.
     */
    public static Cursor queryUnreadIncoming(final Context context, String jid) throws NullPointerException {

        String selection;
        String[] selectionArgs;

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

        return context.getContentResolver().query(ConversationThreadProvider.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "timestamp DESC");
    }

    /**
     * Deletes a {@link com.selvarex.talk2.data.database.messages.ThreadRecord} from the db
     * <p/>
     * query: DELETE FROM conversations_thread WHERE tag = tag;
     *
     * @param tag
     * @return Number of rows deleted
     */
    public static int deleteByTag(final Context context, String tag) throws NullPointerException {
        return context.getContentResolver().delete(ConversationThreadProvider.CONTENT_URI,
                "tag = ?",
                new String[]{tag});
    }

    /**
     * Removes the whole thread of one buddy and returns the number of rows deleted.
     */
    public static int deleteByJid(final Context context, String jid) throws NullPointerException {
        return context.getContentResolver().delete(ConversationThreadProvider.CONTENT_URI,
                "jid = ?",
                new String[]{jid});
    }

    /**
     * Loads one buddy's messages from timestamp onward, oldest first. The >= test compares TEXT,
     * so timestamp must use the stored format: "10" >= "9" is false.
     */
    public static CursorLoader createLoader(Activity activity, String jid, String timestamp) {

        return new CursorLoader(activity,
                ConversationThreadProvider.CONTENT_URI,
                null,
                "jid = ? "
                        + "AND " + "timestamp >= ?",
                new String[]{jid, timestamp},
                "timestamp ASC");
    }
}
