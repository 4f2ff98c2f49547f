package com.selvarex.services;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * Implemented by the client bound to ChatService, which calls it only while its listener field is
 * set.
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

    void onCredentials( final String userName, final String password );

    /**
     * ChatService hands every stanza to StanzaRouter.route together with this callback.
     */
    void onMessageState( final Message message, final boolean selected );

    void onMessage( final Message message );

    void onGroupMessageState( final Message message, final boolean selected );

    void onGroupMessage( final Message message );

    void onNotificationMessage( final Message message );

    void onFormFields( final Message message, final java.util.List<FormField> formFields, final boolean selected );

    void onGroupFormFields( final Message message, final java.util.List<FormField> formFields, final boolean selected );

    void onFormField( final Message message, final FormField formField, final boolean selected );

    void onGroupFormField( final Message message, final FormField formField, final boolean selected );

    void onNotificationFormField( final Message message, final FormField formField, final boolean selected );

    void onErrorFormField( final Message message, final FormField formField, final boolean selected );


    void onPresence( final Presence presence, final String jid, final String group );

    void onGroupPresence( final Presence presence, final String jid, final String group );

    void onContactPresence( final Presence presence, final String jid, final String group );

    void onErrorMessage( final Message message );

    void onUpdate();
}
