/*
 * Checks group creation from the signed-in user's side, with two contacts logged in as peers.
 * Naming the group and picking both members must open the group's thread as a "vgc" conversation
 * on the group domain. Each member must receive an invitation sent from the room's address, and
 * the thread must show the compose field and a join notice. A single member, or two members with a
 * blank name, must show an error and start no activity.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selvarex.talk2.R;
import com.selvarex.talk2.group.activity.CreateGroupActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class CreateGroupTest {

    /** Job 1: a name and two members make a members-only room, both are invited, and the group's thread opens. */
    @Test
    public void nameAndTwoMembersMakeARoomAndOpenItsThread() throws Exception {
        XMPPTCPConnection bea = Chat.peer(Groups.contact("Bea", 102));
        XMPPTCPConnection cid = Chat.peer(Groups.contact("Cid", 103));
        // The collectors are created before the group is made, so the invitations sent while it is
        // created are not missed.
        PacketCollector toBea = Groups.invitations(bea);
        PacketCollector toCid = Groups.invitations(cid);

        ConversationThreadFragmentActivity thread = Groups.create(Groups.number(101), "Hikers", "Bea", "Cid");
        assertEquals("vgc", thread.getIntent().getStringExtra("extra_conversation_type"));
        assertTrue(thread.conversationId.endsWith("@vgc.messenger.example"));
        assertEquals(" Hikers", thread.getSupportActionBar().getTitle().toString());
        // The invitation's sender is the room itself, whose address the thread keeps as
        // conversationId.
        assertEquals(thread.conversationId, ((Message) Chat.next(toBea)).getFrom());
        assertEquals(thread.conversationId, ((Message) Chat.next(toCid)).getFrom());
        // Joining happens over XMPP after the thread opens, so the compose field and the notice
        // are awaited.
        Host.waitFor(() -> thread.findViewById(R.id.activity_conversation_thread_edit_text_compose).isShown()
                && Host.visibleTexts(thread).contains("Bea has joined the group"));
        bea.disconnect();
        cid.disconnect();
    }

    /** One member, or two with a blank name, make no group. */
    @Test
    public void fewerThanTwoMembersOrNoNameMakeNoGroup() {
        // These contacts exist only in the phone's contacts; no peer connects, because no group
        // should be made.
        Groups.contact("Bea", 112);
        Groups.contact("Cid", 113);
        CreateGroupActivity screen = Groups.createScreen(Groups.number(111));
        Groups.pick(screen, "Pair", "Bea");
        assertTrue(Host.visibleTexts(screen).contains("A group should have at least three members"));
        // With Cid added to Bea, the member count passes, so the blank name is the error that must
        // appear.
        Groups.pick(screen, " ", "Cid");
        assertTrue(Host.visibleTexts(screen).contains("Invalid group name"));
        // Neither failed attempt may have started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
