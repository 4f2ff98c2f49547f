/*
 * Drives the group info screen on the test host. One test builds a group through the app's own
 * create flow and checks the owner's add and remove controls. The other opens a group made by a
 * peer connection and checks that a plain member gets neither control. Rows are found with
 * Groups.row, which matches any text a row shows. Each step waits with Host.waitFor because the
 * member list fills from the XMPP room after the screen opens.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.group.activity.CreateGroupActivity;
import com.selvarex.talk2.group.activity.GroupInfoActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import java.util.Arrays;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GroupInfoTest {

    /**
     * Job 3: the owner's group info lists the name and members; the owner removes one, and adds
     * another on the add screen, where deselecting a member removes them too.
     */
    @Test
    public void ownerRemovesAndAddsMembers() throws Exception {
        // All three names go into the address book before the create screen opens, because
        // Groups.pick waits for rows and taps them by name; Dan is only needed later, on the add
        // screen.
        Groups.contact("Bea", 302);
        Groups.contact("Cid", 303);
        Groups.contact("Dan", 304);
        ConversationThreadFragmentActivity thread = Groups.create(Groups.number(301), "Crew", "Bea", "Cid");
        GroupInfoActivity info = Groups.info(thread);
        ListView members = (ListView) info.findViewById(R.id.brandx_activity_group_info_listview_members);
        // The owner shows as a bare number because no contact was added for number 301.
        assertTrue(Host.visibleTexts(info).containsAll(Arrays.asList("Crew", "Bea", "Cid", Groups.number(301))));
        assertEquals(View.VISIBLE, info.findViewById(R.id.brandx_activity_group_info_linearlayout_add_members).getVisibility());

        Groups.row(members, "Cid").findViewById(R.id.brandx_list_item_contact_imageview_remove_member).performClick();
        // Two rows are left: the owner and Bea.
        Host.waitFor(() -> members.getChildCount() == 2 && Groups.row(members, "Cid") == null);

        info.findViewById(R.id.brandx_activity_group_info_imageview_add_members).performClick();
        CreateGroupActivity add = (CreateGroupActivity) Host.follow(info);
        // The add screen is the create screen, so the name is left empty; Bea is already a member,
        // so tapping her deselects her.
        Groups.pick(add, "", "Dan", "Bea");
        Host.waitFor(add::isFinishing);
        // The first screen is closed and a new one opened, so the checks read the member list as
        // it loads again, not the rows already drawn.
        info.finish();
        GroupInfoActivity again = Groups.info(thread);
        assertTrue(Host.visibleTexts(again).containsAll(Arrays.asList("Dan", Groups.number(301))));
        assertNull(Groups.row((ListView) again.findViewById(R.id.brandx_activity_group_info_listview_members), "Bea"));
    }

    /** A member who does not own the group sees no add and no remove controls. */
    @Test
    public void memberSeesNoAddOrRemove() throws Exception {
        XMPPTCPConnection bea = Chat.peer(Groups.number(312));
        MultiUserChat room = Groups.room(bea, "Their Group", Groups.number(311), Groups.number(313));
        GroupInfoActivity info = Groups.info(Groups.thread(Groups.number(311), room.getRoom()));
        ListView members = (ListView) info.findViewById(R.id.brandx_activity_group_info_listview_members);
        // Three rows: the owner's connection (312) and the two invited numbers, 311 and 313.
        Host.waitFor(() -> members.getChildCount() == 3);
        assertEquals(View.GONE, info.findViewById(R.id.brandx_activity_group_info_linearlayout_add_members).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, members.getChildAt(i).findViewById(R.id.brandx_list_item_contact_imageview_remove_member).getVisibility());
        }
        bea.disconnect();
    }
}
