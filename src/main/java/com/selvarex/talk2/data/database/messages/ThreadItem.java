/*
 * Read access shared by one-to-one and group thread records.
 */
package com.selvarex.talk2.data.database.messages;

public interface ThreadItem {

    String getSender();

    String getJid();

    String getContent();

    String getMessageType();

    String getTimestamp();
}
