/*
 * Maps each ContentProvider operation onto the single SQLite table a subclass names. The incoming
 * URI is not consulted by any method, so every URI a subclass serves addresses the whole table,
 * and rows are picked only by selection. Projection, selection, arguments and sort order pass
 * straight through to SQLiteDatabase. The content URI does two jobs: query registers it on each
 * cursor, and insert, update and delete notify it after changing rows.
 */
package com.selvarex.talk2.data.database.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.selvarex.talk2.data.database.helper.DatabaseHelper;

/**
 * Serves one table of DatabaseHelper's talk2_data schema under one content URI. Rows are inserted
 * with INSERT OR REPLACE, since messages are stored again under the same tag (or the same _id for
 * conversations) as their state changes. Queries watch the table's URI and writes notify it.
 */
public abstract class TableProvider extends ContentProvider {

    private final String table;
    private final Uri contentUri;
    /**
     * Set in onCreate, which the system runs before the provider serves any call.
     */
    private DatabaseHelper helper;

    protected TableProvider(String table, Uri contentUri) {
        this.table = table;
        this.contentUri = contentUri;
    }

    @Override
    public boolean onCreate() {
        helper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    private SQLiteDatabase database() {
        // Every operation, reads included, asks the helper for the writable database.
        return helper.getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No GROUP BY or HAVING is applied. An id appended to the URI is ignored, so rows are
        // chosen only by the selection.
        Cursor cursor = database().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.selvarex.talk2." + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE deletes any row that clashes on a unique key and then inserts the new
        // one. The returned row id can therefore differ from the id of the row it replaced.
        long rowId = database().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // A result of -1 means the insert failed: null is returned and no observer is notified.
        if (rowId == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(contentUri, null);
        return ContentUris.withAppendedId(contentUri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; the count of deleted rows is returned.
        int count = database().delete(table, selection, selectionArgs);
        // Observers are notified only when rows actually changed; a delete matching zero rows
        // stays silent.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(contentUri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().update(table, values, selection, selectionArgs);
        // As with delete, an update that matches nothing sends no change notification.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(contentUri, null);
        }
        return count;
    }
}
