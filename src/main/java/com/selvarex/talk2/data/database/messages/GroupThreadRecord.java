/*
 * Represents one message row of the groups_thread table and exposes it through ThreadItem
 * alongside one-to-one records. A record is built either from a cursor row, with every column read
 * by name, or from message fields with no row id. toContentValues then produces the column values
 * for an insert, where the database assigns _id. The getters return the stored strings unchanged.
 */
package com.selvarex.talk2.data.database.messages;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public final class GroupThreadRecord implements ThreadItem, Serializable {

    public String rowId;
    public String tag;
    public String jid;
    public String fromSender;
    public String status;
    public String timestamp;
    public String direction;
    public String content;
    public String messageType;
    public String localUrl;
    public String onlineUrl;
    public String thumbnail;

    public GroupThreadRecord() {

    }

    /**
     * Returns the GroupThreadRecord from the {@link Cursor}
     * via the ContentProvider
     */
    public GroupThreadRecord(Cursor cursor) {

        // _id is an INTEGER column; getString returns it as text, so rowId holds its decimal form.
        this.rowId = cursor.getString(cursor.getColumnIndex("_id"));
        this.tag = cursor.getString(cursor.getColumnIndex("tag"));
        this.jid = cursor.getString(cursor.getColumnIndex("jid"));
        this.fromSender = cursor.getString(cursor.getColumnIndex("from_sender"));
        this.status = cursor.getString(cursor.getColumnIndex("status"));
        this.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        this.direction = cursor.getString(cursor.getColumnIndex("direction"));
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.messageType = cursor.getString(cursor.getColumnIndex("message_type"));
        this.localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
        this.onlineUrl = cursor.getString(cursor.getColumnIndex("online_url"));
        this.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
    }

    /**
     * Parameters come as tag, fromSender, jid, while the table orders jid before from_sender.
     * Callers must follow the parameter order: all three are plain strings, so a swap still
     * compiles.
     */
    public GroupThreadRecord(String tag, String fromSender, String jid, String status, String timestamp, String direction,
                             String content, String messageType, String localUrl, String onlineUrl, String thumbnail) {

        this.rowId = null; // Assigned by the database
        this.tag = tag;
        this.fromSender = fromSender;
        this.jid = jid;
        this.status = status;
        this.timestamp = timestamp;
        this.direction = direction;
        this.content = content;
        this.messageType = messageType;
        this.localUrl = localUrl;
        this.onlineUrl = onlineUrl;
        this.thumbnail = thumbnail;
    }

    /**
     * Builds the {@link ContentValues} of the non-null fields.
     */
    public final ContentValues toContentValues() {

        // With rowId null, no _id key is written and SQLite picks the next autoincrement value. A
        // tag that matches an existing row is rejected because the column is UNIQUE. Null fields
        // are skipped, so an update touches only the fields that are set.
        ContentValues contentValues = new ContentValues();
        if (this.rowId != null) {
            contentValues.put("_id", this.rowId);
        }
        if (this.tag != null) {
            contentValues.put("tag", this.tag);
        }
        if (this.jid != null) {
            contentValues.put("jid", this.jid);
        }
        if (this.fromSender != null) {
            contentValues.put("from_sender", this.fromSender);
        }
        if (this.status != null) {
            contentValues.put("status", this.status);
        }
        if (this.timestamp != null) {
            contentValues.put("timestamp", this.timestamp);
        }
        if (this.direction != null) {
            contentValues.put("direction", this.direction);
        }
        if (this.content != null) {
            contentValues.put("content", this.content);
        }
        if (this.messageType != null) {
            contentValues.put("message_type", this.messageType);
        }
        if (this.localUrl != null) {
            contentValues.put("local_url", this.localUrl);
        }
        if (this.onlineUrl != null) {
            contentValues.put("online_url", this.onlineUrl);
        }
        if (this.thumbnail != null) {
            contentValues.put("thumbnail", this.thumbnail);
        }

        return contentValues;
    }

    /**
     * Returns fromSender, the field stored in the from_sender column.
     */
    @Override
    public String getSender() {
        return fromSender;
    }

    @Override
    public String getJid() {
        return jid;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getMessageType() {
        return messageType;
    }

    /**
     * The timestamp stays the stored TEXT value, so any ordering done on it is string ordering.
     */
    @Override
    public String getTimestamp() {
        return timestamp;
    }
}
