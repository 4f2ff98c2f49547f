package com.selvarex.talk2.data.database.resolver;

import android.content.ContentValues;

public final class CallLogValues {
    /**
     * Builds and returns the ContentValues for a call log entry.
     * <p/>
     * ContentValues in Android is used in Content provider for insert and update options. It holds key -value pair.
     */
    public static ContentValues buildValues(String virtualNumber, String callType, String timestamp, String notificationStatus) {

        ContentValues values = new ContentValues();
        if (virtualNumber != null) {
            values.put("virtual_number", virtualNumber);
        }
        if (callType != null) {
            values.put("messageType", callType);
        }
        if (timestamp != null) {
            values.put("timestamp", timestamp);
        }
        // notification_status is always put, even when null; the other three are left out when
        // null, so an update built from these values keeps their stored values.
        values.put("notification_status", notificationStatus);
        return values;
    }
}
