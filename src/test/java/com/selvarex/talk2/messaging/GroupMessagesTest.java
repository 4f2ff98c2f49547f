/*
 * Checks group chat in rooms that peer XMPP connections create with Groups.room, with the app user
 * opened on the group's thread through Groups.thread. The first test sends a message from the app
 * and reads it on a peer through a packet collector. Peers then send a text and an image, and the
 * test waits for their rows in the thread's ListView. Two peers then change membership, and the
 * test waits for the event lines. The second test hands a leave presence it builds itself straight
 * to the app's xmppService.processPacket, so no server is involved.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.talk2.R;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MUCRole;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GroupMessagesTest {

    /**
     * Job 2: a text from the thread reaches the other members; their texts and images show with
     * their names; a member who leaves and one who is removed show as group events.
     */
    @Test
    public void messagesAndMembershipEventsReachEveryMember() throws Exception {
        String me = Groups.number(201);
        XMPPTCPConnection bea = Chat.peer(Groups.contact("Bea", 202));
        XMPPTCPConnection cid = Chat.peer(Groups.contact("Cid", 203));
        XMPPTCPConnection dan = Chat.peer(Groups.contact("Dan", 204));
        MultiUserChat room = Groups.room(bea, "Book Club", me, Groups.number(203), Groups.number(204));
        // Cid is made an owner so that his own connection can later revoke his membership, which
        // the thread shows as him leaving.
        room.grantOwnership(Chat.jid(Groups.number(203)));
        MultiUserChat cidRoom = Groups.join(cid, room.getRoom());
        Groups.join(dan, room.getRoom());
        // The filter accepts only messages whose sender is the room with the app user's number as
        // nickname, so presences and other members' messages are skipped. The collector exists
        // before the send, so the message cannot arrive unseen.
        PacketCollector toBea = bea.createPacketCollector(s -> s instanceof Message && (room.getRoom() + "/" + me).equals(s.getFrom()));

        ConversationThreadFragmentActivity thread = Groups.thread(me, room.getRoom());
        Chat.send(thread, "hi all");
        assertEquals("hi all", ((Message) Chat.next(toBea)).getBody());

        room.sendMessage("welcome");
        ListView list = (ListView) thread.findViewById(R.id.fragment_conversation_thread_list_list_view_container);
        Host.waitFor(() -> Groups.row(list, "welcome") != null);
        // Incoming group rows carry the sender's address-book name; number 202 was added as "Bea".
        assertEquals("Bea", ((TextView) Groups.row(list, "welcome")
                .findViewById(R.id.brandx_list_item_conversation_thread_textview_group_member_name)).getText().toString());
        cidRoom.sendMessage(ConnectionCallback.createMediaMessage(null, HostRunner.server().url() + "/m/1.jpg",
                room.getRoom(), "image/jpeg", Message.Type.groupchat));
        // The image row is found by Cid's name, because a media row shows the member name and an
        // image view, not the URL.
        Host.waitFor(() -> Groups.row(list, "Cid") != null);
        assertNotNull(Groups.row(list, "Cid").findViewById(R.id.brandx_list_item_conversation_thread_image_message_incoming_attachment_image_view));

        // Cid revoking himself appears as "has left"; Bea, the owner, revoking Dan at the next
        // line appears as "was removed".
        cidRoom.revokeMembership(Chat.jid(Groups.number(203)));
        room.revokeMembership(Chat.jid(Groups.number(204)));
        Host.waitFor(() -> Host.visibleTexts(thread).contains("Cid has left the group")
                && Host.visibleTexts(thread).contains("Dan was removed from the group"));
        bea.disconnect();
        cid.disconnect();
        dan.disconnect();
    }

    /**
     * Leaving the group on another phone: the server names the user as the actor of their own
     * removal (XEP-0045; prosody keeps the actor out of one's own presence, so it is given here);
     * the thread shows it and the group is gone.
     */
    @Test
    public void leavingOnAnotherPhoneEndsTheGroup() throws Exception {
        String me = Groups.number(211);
        XMPPTCPConnection bea = Chat.peer(Groups.number(212));
        MultiUserChat room = Groups.room(bea, "Short Lived", me);
        ConversationThreadFragmentActivity thread = Groups.thread(me, room.getRoom());

        Presence left = new Presence(Presence.Type.unavailable);
        left.setFrom(room.getRoom() + "/" + me);
        MUCUser user = new MUCUser();
        // The item's actor and JID are both the user's own JID, and status 321 marks removal by an
        // affiliation change. Together these make the app read the presence as leaving on another
        // phone.
        user.setItem(new MUCItem(MUCAffiliation.none, MUCRole.none, Chat.jid(me), null, Chat.jid(me), me));
        user.addStatusCode(MUCUser.Status.REMOVED_AFFIL_CHANGE_321);
        left.addExtension(user);
        thread.xmppService.processPacket(left);
        // The hidden compose box shows the group was closed for the user, not only that the event
        // line was added.
        Host.waitFor(() -> Host.visibleTexts(thread).contains("you left the group")
                && !thread.findViewById(R.id.activity_conversation_thread_edit_text_compose).isShown());
        bea.disconnect();
    }
}
