/*
 * Looks up, checks and deletes rows of the groups table by their _id through the groups content
 * provider.
 */
package com.selvarex.talk2.data.database.resolver;

import android.content.Context;
import android.database.Cursor;

import com.selvarex.talk2.data.database.provider.GroupsProvider;

public final class GroupStore {

    public static String getDisplayName(final Context context, String groupId) {

        String displayName;
        String[] qryProjection = {
                "display_name",
        };

        String[] qryArgument = null;
        String qrySelection = "_id = ?";
        qryArgument = new String[]{
                groupId
        };

        Cursor mCursor = context.getContentResolver().query(GroupsProvider.CONTENT_URI,
                qryProjection,
                qrySelection,
                qryArgument,
                null);

        // A null cursor or zero rows yields an empty string. Otherwise moveToNext steps from
        // before the first row to the first row, whose display_name is returned.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToNext();
            displayName = mCursor.getString(mCursor.getColumnIndex("display_name"));
        } else {
            displayName = "";
        }
        // The cursor is closed on both paths before returning.
        if (mCursor != null) {
            mCursor.close();
        }
        return displayName;
    }

    public static boolean exists(final Context context, String groupId) {
        String qrySelection = "_id = ?";
        String[] qryArgs = {
                groupId
        };

        Cursor cursor = context.getContentResolver().query(GroupsProvider.CONTENT_URI,
                null,
                qrySelection,
                qryArgs,
                null);
        // True when at least one row has this _id; the cursor is closed before the result is
        // returned.
        boolean isExist = (cursor.getCount() > 0) ? true : false;
        cursor.close();
        return isExist;
    }

    public static int deleteGroup(final Context context, String groupId) throws NullPointerException {
        // Returns the number of rows reported as deleted, which is zero when no group has this id.
        return context.getContentResolver().delete(GroupsProvider.CONTENT_URI,
                "_id = ?",
                new String[]{groupId}
        );
    }
}
