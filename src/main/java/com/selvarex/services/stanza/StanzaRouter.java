package com.selvarex.services.stanza;

import com.selvarex.services.ChatCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smackx.amp.packet.AMPExtension;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.delay.DelayInformationManager;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jxmpp.util.XmppStringUtils;

/**
 * Hands each incoming stanza to the matching ChatCallback method. The wire format is standard
 * XMPP:
 * <ul>
 * <li>one-to-one messages are type chat, group messages type groupchat from room/nick (the nick is
 * the member's number);</li>
 * <li>media, location and contacts travel in a jabber:x:data form: a field "media" (label = MIME
 * type, value = URL), a field "location" (value "lat,lng") or a field "contact" (one "name|number"
 * value per entry);</li>
 * <li>acknowledgements: XEP-0184 receipts (delivered), XEP-0333 displayed markers (seen) and
 * XEP-0079 notifications with a deliver rule "stored" (sent offline) or "gateway" (sent as SMS);
 * the acknowledged message's id becomes the stanza id before the callback sees it;</li>
 * <li>XEP-0085 chat states, XEP-0045 group membership (announcements, invitations, 307/321
 * removals), room subjects as group renames, and XEP-0313 archive results;</li>
 * <li>the message time is the XEP-0203 delay stamp, or the time of arrival.</li>
 * </ul>
 */
public final class StanzaRouter {

    public static final String FIELD_MEDIA = "media";
    public static final String FIELD_LOCATION = "location";
    public static final String FIELD_CONTACT = "contact";
    public static final String FIELD_SMS = "sms";
    public static final String ARCHIVE_NAMESPACE = "urn:xmpp:mam:1";

    public enum Event {
        DELIVERED, SEEN, SENT_OFFLINE, SENT_AS_SMS, UNKNOWN
    }

    private StanzaRouter() {
    }

    public static void route(Stanza stanza, ChatCallback callback) {
        if (stanza instanceof Message) {
            routeMessage((Message) stanza, callback);
        } else if (stanza instanceof Presence) {
            routePresence((Presence) stanza, callback);
        }
    }

    /**
     * Epoch seconds of the stanza: its delay stamp when it was stored on the way, else now.
     */
    public static String getTS(Stanza stanza) {
        Date delay = DelayInformationManager.getDelayTimestamp(stanza);
        long millis = delay != null ? delay.getTime() : System.currentTimeMillis();
        return String.valueOf(millis / 1000);
    }

    public static Event classifyEvent(Message message) {
        if (DeliveryReceipt.from(message) != null) {
            return Event.DELIVERED;
        }
        if (message.hasExtension(ChatMarker.DISPLAYED, ChatMarker.NAMESPACE)) {
            return Event.SEEN;
        }
        AMPExtension amp = message.getExtension(AMPExtension.ELEMENT, AMPExtension.NAMESPACE);
        if (amp != null && amp.getStatus() == AMPExtension.Status.notify) {
            for (AMPExtension.Rule rule : amp.getRules()) {
                if ("deliver".equals(rule.getCondition().getName())) {
                    if ("stored".equals(rule.getCondition().getValue())) {
                        return Event.SENT_OFFLINE;
                    } else if ("gateway".equals(rule.getCondition().getValue())) {
                        return Event.SENT_AS_SMS;
                    }
                }
            }
        }
        return Event.UNKNOWN;
    }

    private static void routeMessage(Message message, ChatCallback callback) {
        if (message.getType() == Message.Type.error) {
            callback.onErrorMessage(message);
            return;
        }

        String from = message.getFrom();
        if (from == null) {
            return;
        }
        String room = XmppStringUtils.parseBareJid(from);

        MUCUser mucUser = MUCUser.from(message);
        if (mucUser != null && mucUser.getInvite() != null) {
            // Invited into a group: I am a member now
            ensureId(message);
            callback.onMemberJoined(toPresence(message, Presence.Type.available), room, message.getTo());
            return;
        }
        if (mucUser != null && mucUser.getItem() != null && mucUser.getItem().getJid() != null
                && message.getBody() == null) {
            // Affiliation change of someone not in the room
            ensureId(message);
            MUCAffiliation affiliation = mucUser.getItem().getAffiliation();
            String member = XmppStringUtils.parseBareJid(mucUser.getItem().getJid());
            if (affiliation == MUCAffiliation.member || affiliation == MUCAffiliation.admin
                    || affiliation == MUCAffiliation.owner) {
                callback.onMemberJoined(toPresence(message, Presence.Type.available), room, member);
            } else {
                callback.onMemberRemoved(toPresence(message, Presence.Type.unavailable), room, member);
            }
            return;
        }

        switch (classifyEvent(message)) {
            case DELIVERED:
                message.setStanzaId(DeliveryReceipt.from(message).getId());
                callback.onMessageStatus(message);
                return;
            case SEEN:
                ChatMarker marker = message.getExtension(ChatMarker.DISPLAYED, ChatMarker.NAMESPACE);
                message.setStanzaId(marker.getId());
                callback.onMessageStatus(message);
                return;
            case SENT_OFFLINE:
            case SENT_AS_SMS:
                callback.onMessageStatus(message);
                return;
            default:
                break;
        }

        if (message.hasExtension("result", ARCHIVE_NAMESPACE)) {
            callback.onMessageTimestamp("archive", getTS(message));
            return;
        }

        DataForm form = DataForm.from(message);
        if (message.getBody() == null && form == null) {
            if (message.getType() == Message.Type.groupchat && message.getSubject() != null
                    && from.contains("/") && !DelayInformationManager.isDelayedStanza(message)) {
                // A new room subject is a group rename
                ensureId(message);
                callback.onGroupSubjectChanged(message);
            } else if (message.hasExtension(ChatStateExtension.NAMESPACE)) {
                callback.onChatState(message);
            }
            return;
        }

        ensureId(message);
        callback.onMessageTimestamp(null, getTS(message));
        FormField media = form != null ? form.getField(FIELD_MEDIA) : null;
        FormField location = form != null ? form.getField(FIELD_LOCATION) : null;
        List<FormField> contacts = new ArrayList<>();
        if (form != null && form.getField(FIELD_CONTACT) != null) {
            contacts.add(form.getField(FIELD_CONTACT));
        }

        if (message.getType() == Message.Type.groupchat) {
            if (!from.contains("/")) {
                return;
            }
            if (media != null) {
                callback.onGroupMediaMessage(message, media, false);
            } else if (location != null) {
                callback.onGroupLocationMessage(message, location, false);
            } else if (!contacts.isEmpty()) {
                callback.onGroupContactMessage(message, contacts, false);
            } else if (message.getBody() != null) {
                callback.onGroupTextMessage(message, false);
            }
        } else {
            if (media != null) {
                callback.onMediaMessage(message, media, false);
            } else if (location != null) {
                callback.onLocationMessage(message, location, false);
            } else if (!contacts.isEmpty()) {
                callback.onContactMessage(message, contacts, false);
            } else if (message.getBody() != null) {
                callback.onTextMessage(message, false);
            }
        }
    }

    private static void routePresence(Presence presence, ChatCallback callback) {
        MUCUser mucUser = MUCUser.from(presence);
        if (mucUser == null || mucUser.getItem() == null || presence.getType() != Presence.Type.unavailable
                || presence.getFrom() == null) {
            return;
        }
        Set<MUCUser.Status> status = mucUser.getStatus();
        if (!status.contains(MUCUser.Status.REMOVED_AFFIL_CHANGE_321) && !status.contains(MUCUser.Status.KICKED_307)
                && !status.contains(MUCUser.Status.BANNED_301)) {
            // Going offline is no change of membership
            return;
        }
        ensureId(presence);
        MUCItem item = mucUser.getItem();
        String room = XmppStringUtils.parseBareJid(presence.getFrom());
        String member = item.getJid() != null ? XmppStringUtils.parseBareJid(item.getJid())
                : XmppStringUtils.parseResource(presence.getFrom());
        if (item.getActor() != null && member.equals(XmppStringUtils.parseBareJid(item.getActor()))) {
            callback.onMemberLeft(presence, room, member);
        } else {
            callback.onMemberRemoved(presence, room, member);
        }
    }

    /**
     * Messages are stored by stanza id, so one that came without an id gets one here.
     */
    private static void ensureId(Stanza stanza) {
        if (stanza.getStanzaId() == null) {
            stanza.setStanzaId(StanzaIdUtil.newStanzaId());
        }
    }

    private static Presence toPresence(Message message, Presence.Type type) {
        Presence presence = new Presence(type);
        presence.setStanzaId(message.getStanzaId());
        presence.setFrom(message.getFrom());
        presence.setTo(message.getTo());
        return presence;
    }
}
