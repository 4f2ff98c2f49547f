/*
 * Cursor loader over a content URI that turns a SecurityException from the query into a null
 * result. The loader then delivers no cursor instead of failing on its background thread.
 */
package com.selvarex.talk2.data.database.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public final class ConversationLoader extends CursorLoader {

    public ConversationLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                              String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    // Yields no cursor when the provider denies access
    @Override
    public final Cursor loadInBackground() {
        Cursor cursor;
        try {
            cursor = super.loadInBackground();
        } catch (SecurityException e) {
            // The stack trace is printed and the exception goes no further.
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }
}
