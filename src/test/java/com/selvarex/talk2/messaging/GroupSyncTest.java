/*
 * Checks that the groups list fills after login from two sources: a bookmark saved by an earlier
 * session of the same number, and a room the user was invited to while away. A peer creates both
 * rooms before the app signs in.
 */
package com.selvarex.talk2.messaging;

import android.support.design.widget.TabLayout;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class GroupSyncTest {

    /**
     * Job 5: after login, the groups the user was in on an earlier phone and a group they were
     * added to while away fill the groups list.
     */
    @Test
    public void groupsOfTheUserFillTheListAfterLogin() throws Exception {
        String me = Groups.number(501);
        XMPPTCPConnection bea = Chat.peer(Groups.number(502));
        MultiUserChat chess = Groups.room(bea, "Chess", me);
        XMPPTCPConnection earlierPhone = Chat.peer(me);
        // The bookmark is stored on the server under the user's account, and that connection is
        // closed before the app signs in as the same number.
        BookmarkManager.getBookmarkManager(earlierPhone).addBookmarkedConference("Chess", chess.getRoom(), true, me, null);
        earlierPhone.disconnect();
        // Book Club gets no bookmark; only the invitation sent by Groups.room tells the app about
        // it.
        Groups.room(bea, "Book Club", me);

        HomeActivity home = Chat.loggedInHome(me, Groups.number(502));
        ((TabLayout) home.findViewById(R.id.brandx_activity_home_tablayout)).getTabAt(2).select();
        home.findViewById(R.id.brandx_fragment_contacts_tab_radio_button_groups_header).performClick();
        Host.waitFor(() -> Host.visibleTexts(home).contains("Chess") && Host.visibleTexts(home).contains("Book Club"));
        bea.disconnect();
    }
}
