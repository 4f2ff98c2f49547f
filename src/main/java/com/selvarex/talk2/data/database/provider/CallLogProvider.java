/*
 * Serves the call_log table through TableProvider, except for URIs whose last segment is NUMBER,
 * which it answers itself with a query grouped by virtual_number.
 */
package com.selvarex.talk2.data.database.provider;

import android.database.Cursor;
import android.net.Uri;

import com.selvarex.talk2.data.database.helper.DatabaseHelper;

/**
 * The call_log table. CONTENT_URI/NUMBER gives one row per number (its latest call) with the
 * row count of that number in column "COUNT(virtual_number)".
 */
public class CallLogProvider extends TableProvider {
    public static final String AUTHORITY = "com.selvarex.talk2.provider.calllog";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/call_log");

    private static final String[] GROUPED_COLUMNS = {
            "_id", "virtual_number", "messageType", "MAX(timestamp) AS timestamp", "notification_status",
            "COUNT(virtual_number)"
    };

    public CallLogProvider() {
        super("call_log", CONTENT_URI);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any other URI, CONTENT_URI included, goes to TableProvider's own handling.
        if (!"NUMBER".equals(uri.getLastPathSegment())) {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        // A caller's projection replaces GROUPED_COLUMNS entirely, so it must list its own
        // aggregate columns if it needs them.
        Cursor cursor = DatabaseHelper.getInstance(getContext()).getWritableDatabase().query("call_log",
                projection != null ? projection : GROUPED_COLUMNS, selection, selectionArgs, "virtual_number", null,
                sortOrder);
        // Watches CONTENT_URI rather than the NUMBER URI, so a change notified on the table
        // refreshes this grouped cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }
}
