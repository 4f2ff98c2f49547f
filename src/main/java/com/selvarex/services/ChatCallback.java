/*
 * Declares the callbacks through which the chat service reports connection state and incoming XMPP
 * traffic. ChatService calls the connection-state methods itself, from its own listener methods
 * and from the background thread that connects. It hands each incoming stanza, together with the
 * implementation, to StanzaRouter. So one implementation sees the whole session in the order the
 * connection produces it.
 */
package com.selvarex.services;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * An implementation is installed through ChatService's public listener field, and every call the
 * service makes checks that field for null first. Calls come from worker threads: the connect
 * thread or the connection's stanza-processing thread. An implementation must therefore move any
 * UI work onto the main thread itself.
 */
public interface ChatCallback
{
    // Connecting
    void onConnecting();

    // Connected
    void onConnected();

    // Disconnected
    void onDisconnected();

    // About to disconnect
    void onDisconnecting();

    // Connection closed because of a conflict
    void onConflict();

    // Authenticated
    void onAuthenticated( final XMPPConnection connection );

    void onMessageTimestamp( final String source, final String timestamp );

    void onTextMessage( final Message message, final boolean isArchived );

    void onErrorMessage( final Message message );

    void onGroupTextMessage( final Message message, final boolean isArchived );

    void onGroupSubjectChanged( final Message message );

    void onMessageStatus( final Message message );

    void onContactMessage( final Message message, final java.util.List<FormField> formFields, final boolean isArchived );

    void onGroupContactMessage( final Message message, final java.util.List<FormField> formFields, final boolean isArchived );

    void onMediaMessage( final Message message, final FormField formField, final boolean isArchived );

    void onLocationMessage( final Message message, final FormField formField, final boolean isArchived );

    void onGroupMediaMessage( final Message message, final FormField formField, final boolean isArchived );

    void onGroupLocationMessage( final Message message, final FormField formField, final boolean isArchived );


    void onMemberJoined( final Presence presence, final String groupJid, final String fromJid );

    void onMemberLeft( final Presence presence, final String groupJid, final String fromJid );

    void onMemberRemoved( final Presence presence, final String groupJid, final String fromJid );

    void onChatState( final Message message );

    void onError();
}
