package com.selvarex.talk2.data.database.resolver;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.selvarex.talk2.data.database.provider.ConversationProvider;

/**
 * Utility that uses the ContentResolver to execute queries.
 * <p/>
 * This acts as the DAO for the {@link com.selvarex.talk2.data.database.provider.ConversationProvider}
 * to keep the code clean.
 */
public final class ConversationStore {

    /**
     * Insert a {@link com.selvarex.talk2.data.database.messages.ConversationEntry} into the DB via
     * the {@link com.selvarex.talk2.data.database.provider.ConversationProvider}
     *
     * @return The {@link Uri}
     */
    public static Uri insertConversation(final Context context, ContentValues values) throws NullPointerException {
        return context.getContentResolver().insert(ConversationProvider.CONTENT_URI, values);
    }

    /**
     * Deletes a {@link com.selvarex.talk2.data.database.messages.ConversationEntry} from the db
     * <p/>
     * query: DELETE FROM conversations WHERE _id = tag;
     *
     * @param tag
     * @return Number of rows deleted
     */
    public static int deleteConversation(final Context context, String tag) throws NullPointerException {
        // tag is matched against _id, which is the TEXT primary key of conversations, so at most
        // one row is deleted.
        return context.getContentResolver().delete(ConversationProvider.CONTENT_URI,
                "_id = ?", new String[]{tag});
    }

    /**
     * Renames the conversation whose _id equals tag. Only group_name is written; every other
     * column keeps its value. The count of updated rows is dropped.
     */
    public static void updateGroupName(final Context context, String tag, String groupName) {
        ContentValues conversationValues = new ContentValues();
        conversationValues.put("group_name", groupName);
        context.getContentResolver().update(ConversationProvider.CONTENT_URI,
                conversationValues,
                "_id = ?",
                new String[]{tag});
    }
}
