/*
 * Maps the current row of a call_log query onto public string fields; the default constructor
 * leaves all of them null.
 */
package com.selvarex.talk2.data.database.messages;

import android.database.Cursor;

public final class CallLogEntry {

    public String rowId;
    public String number;
    public String type;
    public String timestamp;
    public String notificationStatus;
    public String count;

    public CallLogEntry() {
    }

    public CallLogEntry(Cursor cursor) {
        // getString returns the INTEGER _id as text, so rowId is a string like the other fields.
        this.rowId = cursor.getString(cursor.getColumnIndex("_id"));
        this.number = cursor.getString(cursor.getColumnIndex("virtual_number"));
        this.type = cursor.getString(cursor.getColumnIndex("messageType"));
        this.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        this.notificationStatus = cursor.getString(cursor.getColumnIndex("notification_status"));

        // The count column is only present in grouped queries
        int countIndex = cursor.getColumnIndex("COUNT(virtual_number)");
        // getColumnIndex returns -1 when the projection lacks this column, and count then stays
        // null.
        if (countIndex != -1) {
            this.count = cursor.getString(countIndex);
        }
    }
}
