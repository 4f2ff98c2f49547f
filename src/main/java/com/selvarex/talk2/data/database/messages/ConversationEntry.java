/*
 * Carries one row of the conversations table between cursors and ContentValues. The cursor
 * constructor reads every column by name, the field constructor fills the same ten fields
 * directly, and toContentValues turns them back into column values for inserts or updates. Being
 * Serializable, an entry can be written with Java serialization.
 */
package com.selvarex.talk2.data.database.messages;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * A row of the conversations table.
 */
public final class ConversationEntry implements Serializable {

    public String rowId;
    public String tag;
    public String fromSender;
    public String status;
    public String timestamp;
    public String direction;
    public String content;
    public String messageType;
    public String conversationType;
    public String groupName;

    public ConversationEntry() {
    }

    /**
     * Reads the ConversationEntry from the current row of the Cursor
     */
    public ConversationEntry(Cursor cursor) {

        // Each lookup is by column name, so the cursor must carry all ten columns; every value is
        // read as a string, matching the TEXT columns of the table.
        this.rowId = cursor.getString(cursor.getColumnIndex("_id"));
        this.tag = cursor.getString(cursor.getColumnIndex("tag"));
        this.fromSender = cursor.getString(cursor.getColumnIndex("from_sender"));
        this.status = cursor.getString(cursor.getColumnIndex("status"));
        this.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        this.direction = cursor.getString(cursor.getColumnIndex("direction"));
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.messageType = cursor.getString(cursor.getColumnIndex("message_type"));
        this.conversationType = cursor.getString(cursor.getColumnIndex("conversation_type"));
        this.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
    }

    public ConversationEntry(String rowId, String tag, String fromSender, String status, String timestamp, String direction,
                             String content, String messageType, String conversationType, String groupName) {
        // rowId is stored as given because the conversations _id is a TEXT key chosen by the
        // caller, not one the database assigns.
        this.rowId = rowId;
        this.tag = tag;
        this.fromSender = fromSender;
        this.status = status;
        this.timestamp = timestamp;
        this.direction = direction;
        this.content = content;
        this.messageType = messageType;
        this.conversationType = conversationType;
        this.groupName = groupName;
    }

    /**
     * Builds the {@link ContentValues} of the non-null fields.
     */
    public final ContentValues toContentValues() {

        // Null fields are left out rather than written as SQL NULL, so in an update those columns
        // keep their stored values. For example, an entry with only status set changes status
        // alone. An entry with every field null yields empty ContentValues.
        ContentValues conversationValues = new ContentValues();
        if (this.rowId != null) {
            conversationValues.put("_id", this.rowId);
        }
        if (this.tag != null) {
            conversationValues.put("tag", this.tag);
        }
        if (this.fromSender != null) {
            conversationValues.put("from_sender", this.fromSender);
        }
        if (this.status != null) {
            conversationValues.put("status", this.status);
        }
        if (this.timestamp != null) {
            conversationValues.put("timestamp", this.timestamp);
        }
        if (this.direction != null) {
            conversationValues.put("direction", this.direction);
        }
        if (this.content != null) {
            conversationValues.put("content", this.content);
        }
        if (this.messageType != null) {
            conversationValues.put("message_type", this.messageType);
        }
        if (this.conversationType != null) {
            conversationValues.put("conversation_type", this.conversationType);
        }
        if (this.groupName != null) {
            conversationValues.put("group_name", this.groupName);
        }

        return conversationValues;
    }
}
