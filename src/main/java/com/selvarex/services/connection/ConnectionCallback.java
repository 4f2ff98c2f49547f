package com.selvarex.services.connection;

import android.os.RemoteException;
import com.selvarex.services.stanza.ChatMarker;
import com.selvarex.services.stanza.StanzaRouter;

import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;

/**
 * Sends one-to-one messages in the format StanzaRouter reads. Each send returns the message; its
 * stanza id (the given id, or a new one when null) is the tag the message is stored under, and a
 * message that could not go out stays stored as unsent for a later resend under the same id.
 */
public class ConnectionCallback {

    protected final XMPPConnection connection;

    public ConnectionCallback(XMPPConnection connection) {
        this.connection = connection;
        ChatMarker.register();
        // Incoming messages asking for a receipt get one, which the sender counts as delivered
        DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
    }

    public Message sendTextMessage(String id, String body, String to, String from) {
        Message message = createMessage(id, to, Message.Type.chat);
        message.setBody(body);
        return send(message);
    }

    /**
     * A text the server may pass on as SMS.
     */
    public Message sendSmsMessage(String id, String body, String to, String from) {
        Message message = createMessage(id, to, Message.Type.chat);
        message.setBody(body);
        addField(message, StanzaRouter.FIELD_SMS, null, Collections.singletonList("true"));
        return send(message);
    }

    /**
     * location is "latitude,longitude".
     */
    public Message sendLocationMessage(String id, String location, String to, String from) {
        Message message = createMessage(id, to, Message.Type.chat);
        message.setBody(location);
        addField(message, StanzaRouter.FIELD_LOCATION, null, Collections.singletonList(location));
        return send(message);
    }

    /**
     * The local path stays on this device; only the uploaded URL is sent.
     */
    public Message sendImageMessage(String id, String remoteUrl, String localUrl, String to, String mimeType, String from) {
        return send(createMediaMessage(id, remoteUrl, to, mimeType, Message.Type.chat));
    }

    public Message sendAudioMessage(String id, String remoteUrl, String to, String mimeType, String from) {
        return send(createMediaMessage(id, remoteUrl, to, mimeType, Message.Type.chat));
    }

    /**
     * Each entry is "name|number".
     */
    public Message sendContacts(String id, List<String> contacts, String to, String from) {
        Message message = createMessage(id, to, Message.Type.chat);
        message.setBody(joinContacts(contacts));
        addField(message, StanzaRouter.FIELD_CONTACT, null, contacts);
        return send(message);
    }

    /**
     * Tells jid that its message tag has been seen.
     */
    public void markRead(String jid, String tag) {
        Message message = new Message(jid, Message.Type.chat);
        message.addExtension(new ChatMarker(tag));
        try {
            connection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * state 1 is composing, 0 paused.
     */
    public void updateChatState(String jid, int state) throws RemoteException {
        Message message = new Message(jid, Message.Type.chat);
        message.addExtension(new ChatStateExtension(state == 1 ? ChatState.composing : ChatState.paused));
        try {
            connection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    public static Message createMessage(String id, String to, Message.Type type) {
        Message message = new Message(to, type);
        if (id != null) {
            message.setStanzaId(id);
        }
        if (type == Message.Type.chat) {
            DeliveryReceiptRequest.addTo(message);
        }
        return message;
    }

    public static Message createMediaMessage(String id, String remoteUrl, String to, String mimeType, Message.Type type) {
        Message message = createMessage(id, to, type);
        addField(message, StanzaRouter.FIELD_MEDIA, mimeType, Collections.singletonList(remoteUrl));
        // Kept in offline storage and room history although it has no body
        message.addExtension(new DefaultExtensionElement("store", "urn:xmpp:hints"));
        return message;
    }

    protected Message send(Message message) {
        try {
            connection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return message;
    }

    public static void addField(Message message, String variable, String label, List<String> values) {
        DataForm form = DataForm.from(message);
        if (form == null) {
            form = new DataForm(DataForm.Type.submit);
            message.addExtension(form);
        }
        FormField field = new FormField(variable);
        field.setLabel(label);
        field.addValues(values);
        form.addField(field);
    }

    public static String joinContacts(List<String> contacts) {
        StringBuilder joined = new StringBuilder();
        for (String contact : contacts) {
            if (joined.length() > 0) {
                joined.append("[]");
            }
            joined.append(contact);
        }
        return joined.toString();
    }
}
