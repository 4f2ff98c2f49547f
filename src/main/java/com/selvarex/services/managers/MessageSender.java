package com.selvarex.services.managers;

import com.selvarex.services.connection.ConnectionCallback;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Resends stored one-to-one messages under their stored tags, in the same format as
 * ConnectionCallback.
 */
public class MessageSender extends ConnectionCallback {

    public MessageSender(XMPPConnection connection) {
        super(connection);
    }

    public Message sendContactMessage(String tag, List<String> contacts, String jid, String from) {
        return sendContacts(tag, contacts, jid, from);
    }
}
