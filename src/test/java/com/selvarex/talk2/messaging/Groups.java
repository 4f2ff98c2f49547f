package com.selvarex.talk2.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.group.activity.CreateGroupActivity;
import com.selvarex.talk2.group.activity.GroupInfoActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.ContactsHost;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Users;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.robolectric.RuntimeEnvironment;

/** Groups for the group tests: members-only rooms on prosody's group service. */
final class Groups {

    /** This run's numbers: rooms and bookmarks stay on prosody, so each run's users start with none. */
    private static final int RUN = new Random().nextInt(1000);

    private Groups() {}

    /** The phone number of this run's user n (0 to 999). */
    static String number(int n) {
        return String.format("+639179%03d%03d", RUN, n);
    }

    /** This run's user n, in the phone's address book under that name; returns the number. */
    static String contact(String name, int n) {
        ContactsHost.add(name, number(n));
        return number(n);
    }

    /** The create-group screen of the signed-in user (as the groups tab's button opens it), once XMPP has logged in. */
    static CreateGroupActivity createScreen(String number) {
        Chat.signIn(number, number);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CreateGroupActivity screen = (CreateGroupActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class));
        Users.waitForLogin(screen);
        return screen;
    }

    /** Types the group name, taps the contacts of those names and taps done. */
    static void pick(CreateGroupActivity screen, String name, String... contacts) {
        ((EditText) screen.findViewById(R.id.brandx_activity_create_group_edittext_name)).setText(name);
        ListView list = (ListView) screen.findViewById(R.id.brandx_activity_create_group_listview_members);
        for (String contact : contacts) {
            Host.waitFor(() -> row(list, contact) != null);
            row(list, contact).performClick();
        }
        shadowOf(screen).clickMenuItem(R.id.brandx_menu_create_group_check);
        Host.idle();
    }

    /** The user makes a group of those contacts; returns the group's thread that opens. */
    static ConversationThreadFragmentActivity create(String number, String name, String... contacts) {
        CreateGroupActivity screen = createScreen(number);
        pick(screen, name, contacts);
        Host.waitFor(screen::isFinishing);
        return (ConversationThreadFragmentActivity) Host.follow(screen);
    }

    /** The signed-in user on the group's thread (as the groups list opens it), once the group is stored. */
    static ConversationThreadFragmentActivity thread(String me, String room) {
        Chat.signIn(me, me);
        ConversationThreadFragmentActivity thread = (ConversationThreadFragmentActivity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), ConversationThreadFragmentActivity.class)
                        .putExtra("jid", room).putExtra("extra_conversation_type", "vgc"));
        Host.waitFor(() -> thread.findViewById(R.id.activity_conversation_thread_edit_text_compose).isShown());
        return thread;
    }

    /** Group info, from the thread's menu, once its members are listed. */
    static GroupInfoActivity info(ConversationThreadFragmentActivity thread) {
        shadowOf(thread).clickMenuItem(R.id.brandx_menu_groupchat_group_info);
        GroupInfoActivity info = (GroupInfoActivity) Host.follow(thread);
        ListView members = (ListView) info.findViewById(R.id.brandx_activity_group_info_listview_members);
        Host.waitFor(() -> members.getChildCount() > 0);
        return info;
    }

    /** The list row that shows the text, or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Another user's phone makes a group of that name with those members, and invites them. */
    static MultiUserChat room(XMPPTCPConnection owner, String name, String... members) throws Exception {
        String number = owner.getUser().split("@")[0];
        MultiUserChat room = MultiUserChatManager.getInstanceFor(owner)
                .getMultiUserChat(UUID.randomUUID().toString().replace("-", "") + "@vgc.messenger.example");
        room.create(number);
        Form form = room.getConfigurationForm().createAnswerForm();
        form.setAnswer("muc#roomconfig_roomname", name);
        form.setAnswer("muc#roomconfig_persistentroom", true);
        form.setAnswer("muc#roomconfig_membersonly", true);
        room.sendConfigurationForm(form);
        for (String member : members) {
            HostRunner.server().registerUser(member); // a user of the service, with an account to invite
            room.grantMembership(Chat.jid(member));
            room.invite(Chat.jid(member), null);
        }
        return room;
    }

    /** The peer's phone takes part in the room under its number, as the app does. */
    static MultiUserChat join(XMPPTCPConnection peer, String room) throws Exception {
        MultiUserChat chat = MultiUserChatManager.getInstanceFor(peer).getMultiUserChat(room);
        chat.join(peer.getUser().split("@")[0]);
        return chat;
    }

    /** Collects the invitations to groups that the peer receives. */
    static PacketCollector invitations(XMPPTCPConnection peer) {
        return peer.createPacketCollector(s -> MUCUser.from(s) != null && MUCUser.from(s).getInvite() != null);
    }
}
