package com.selvarex.services.managers;

import android.os.RemoteException;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.services.stanza.StanzaRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.util.XmppStringUtils;

/**
 * Groups are persistent members-only rooms (XEP-0045) whose name is the group name. Every member
 * takes part under their number as nick. The rooms a user belongs to are kept as bookmarks
 * (XEP-0048): the creator bookmarks the room, and added members are invited and bookmark it when
 * getRooms next runs. The invitation is collected as it arrives, before the listeners see it, so
 * the group sync that the invitation itself starts already finds the room.
 */
public class ChatRoomManager {

    private final XMPPConnection connection;
    private final MultiUserChatManager manager;
    private final PacketCollector invitations;
    private final List<Message> pendingInvitations = new ArrayList<>();

    public ChatRoomManager(XMPPConnection connection) {
        this.connection = connection;
        manager = MultiUserChatManager.getInstanceFor(connection);
        invitations = connection.createPacketCollector(new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return MUCUser.from(stanza) != null && MUCUser.from(stanza).getInvite() != null;
            }
        });
    }

    private String nickname() {
        return XmppStringUtils.parseLocalpart(connection.getUser());
    }

    /**
     * Only occupants may speak in a room, so the room is joined first when needed.
     */
    private MultiUserChat joinedRoom(String jid) throws SmackException, XMPPException {
        MultiUserChat room = manager.getMultiUserChat(jid);
        if (!room.isJoined()) {
            if (!connection.isAuthenticated()) {
                throw new SmackException.NotConnectedException();
            }
            room.join(nickname());
        }
        return room;
    }

    /**
     * The joined rooms of the given service that this user belongs to, or null when they cannot
     * be read. Rooms this user was invited to are joined and bookmarked first (one call at a time:
     * the login sync and the sync an invitation starts may overlap).
     */
    public synchronized List<String> getRooms(String service) {
        List<String> rooms = new ArrayList<>();
        try {
            for (Message invitation; (invitation = invitations.pollResult()) != null; ) {
                pendingInvitations.add(invitation);
            }
            while (!pendingInvitations.isEmpty()) {
                String room = XmppStringUtils.parseBareJid(pendingInvitations.get(0).getFrom());
                try {
                    joinedRoom(room);
                    BookmarkManager.getBookmarkManager(connection).addBookmarkedConference(room, room, true, nickname(), null);
                } catch (XMPPException.XMPPErrorException e) {
                    // no longer a member
                    e.printStackTrace();
                }
                pendingInvitations.remove(0);
            }
            for (BookmarkedConference conference : BookmarkManager.getBookmarkManager(connection).getBookmarkedConferences()) {
                if (service.equals(XmppStringUtils.parseDomain(conference.getJid()))) {
                    try {
                        joinedRoom(conference.getJid());
                        rooms.add(conference.getJid());
                    } catch (XMPPException.XMPPErrorException e) {
                        // no longer a member
                        e.printStackTrace();
                    }
                }
            }
        } catch (SmackException | XMPPException e) {
            e.printStackTrace();
            return null;
        }
        return rooms;
    }

    public RoomInfo getRoomInfo(String jid) {
        try {
            return manager.getRoomInfo(jid);
        } catch (SmackException | XMPPException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The group name: the room subject, which every rename sets, else the room's name.
     */
    public String getSubject(String jid, RoomInfo info) {
        String subject = manager.getMultiUserChat(jid).getSubject();
        return subject == null || subject.isEmpty() ? info.getName() : subject;
    }

    /**
     * Returns null on success, else the reason of the failure.
     */
    public String createRoom(String jid, String name, String owner) {
        try {
            MultiUserChat room = manager.getMultiUserChat(jid);
            room.create(owner);
            Form form = room.getConfigurationForm().createAnswerForm();
            setAnswer(form, "muc#roomconfig_roomname", name);
            setAnswer(form, "muc#roomconfig_persistentroom", true);
            setAnswer(form, "muc#roomconfig_membersonly", true);
            setAnswer(form, "muc#roomconfig_publicroom", false);
            setAnswer(form, "muc#roomconfig_changesubject", true);
            if (form.getField("muc#roomconfig_whois") != null) {
                form.setAnswer("muc#roomconfig_whois", Collections.singletonList("anyone"));
            }
            room.sendConfigurationForm(form);
            BookmarkManager.getBookmarkManager(connection).addBookmarkedConference(name, jid, true, owner, null);
            return null;
        } catch (SmackException | XMPPException e) {
            e.printStackTrace();
            return String.valueOf(e.getMessage());
        }
    }

    private static void setAnswer(Form form, String variable, String value) {
        if (form.getField(variable) != null) {
            form.setAnswer(variable, value);
        }
    }

    private static void setAnswer(Form form, String variable, boolean value) {
        if (form.getField(variable) != null) {
            form.setAnswer(variable, value);
        }
    }

    /**
     * members are bare JIDs. Each becomes a member and is invited.
     */
    public void addMembers(String jid, String[] members) throws RemoteException {
        try {
            MultiUserChat room = joinedRoom(jid);
            for (String member : members) {
                // one at a time: a server may take only the first item of a list
                room.grantMembership(member);
                room.invite(member, null);
            }
        } catch (SmackException | XMPPException e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
    }

    public void addMember(String jid, String member) throws RemoteException {
        addMembers(jid, new String[]{member});
    }

    public void removeMember(String jid, String member) throws RemoteException {
        try {
            joinedRoom(jid).revokeMembership(member);
        } catch (SmackException | XMPPException e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Owners also rename the room itself; for everyone the new name goes out as the room subject.
     */
    public void renameGroup(String jid, String name) throws RemoteException {
        try {
            MultiUserChat room = joinedRoom(jid);
            try {
                Form form = room.getConfigurationForm().createAnswerForm();
                setAnswer(form, "muc#roomconfig_roomname", name);
                room.sendConfigurationForm(form);
            } catch (XMPPException.XMPPErrorException e) {
                // only owners may configure the room
                e.printStackTrace();
            }
            room.changeSubject(name);
        } catch (SmackException | XMPPException e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Owners and members, each as an item whose entity id is the bare JID and whose name is the
     * affiliation ("owner" or "member"). Null when the list cannot be read.
     */
    public List<DiscoverItems.Item> getMembers(String jid) {
        List<DiscoverItems.Item> items = new ArrayList<>();
        try {
            MultiUserChat room = joinedRoom(jid);
            List<Affiliate> affiliates = new ArrayList<>(room.getOwners());
            affiliates.addAll(room.getMembers());
            for (Affiliate affiliate : affiliates) {
                DiscoverItems.Item item = new DiscoverItems.Item(XmppStringUtils.parseBareJid(affiliate.getJid()));
                item.setName(affiliate.getAffiliation().toString());
                items.add(item);
            }
        } catch (SmackException | XMPPException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }

    public Message sendTextMessage(String tag, String jid, String content, String from) {
        Message message = ConnectionCallback.createMessage(tag, jid, Message.Type.groupchat);
        message.setBody(content);
        return sendToRoom(message);
    }

    public Message sendLocationMessage(String tag, String jid, String content, String from) {
        Message message = ConnectionCallback.createMessage(tag, jid, Message.Type.groupchat);
        message.setBody(content);
        ConnectionCallback.addField(message, StanzaRouter.FIELD_LOCATION, null, Collections.singletonList(content));
        return sendToRoom(message);
    }

    public Message sendImageMessage(String id, String remoteUrl, String localUrl, String jid, String mimeType, String from) {
        return sendToRoom(ConnectionCallback.createMediaMessage(id, remoteUrl, jid, mimeType, Message.Type.groupchat));
    }

    public Message sendAudioMessage(String id, String remoteUrl, String jid, String mimeType, String from) {
        return sendToRoom(ConnectionCallback.createMediaMessage(id, remoteUrl, jid, mimeType, Message.Type.groupchat));
    }

    public Message sendContacts(String id, List<String> contacts, String jid, String from) {
        Message message = ConnectionCallback.createMessage(id, jid, Message.Type.groupchat);
        message.setBody(ConnectionCallback.joinContacts(contacts));
        ConnectionCallback.addField(message, StanzaRouter.FIELD_CONTACT, null, contacts);
        return sendToRoom(message);
    }

    public Message sendContactMessage(String tag, List<String> contacts, String jid, String from) {
        return sendContacts(tag, contacts, jid, from);
    }

    private Message sendToRoom(Message message) {
        try {
            joinedRoom(message.getTo()).sendMessage(message);
        } catch (SmackException | XMPPException e) {
            e.printStackTrace();
        }
        return message;
    }
}
