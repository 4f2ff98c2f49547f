/*
 * Checks Home's conversation list with two peers on plain Smack connections: one sends a message
 * stamped an hour old, the other sends one now. The list must show the newer conversation first,
 * and each row must have a name, snippet, timestamp and visible unread mark. Deleting the older
 * row through its long-press menu must leave only the newer one.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.talk2.R;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HostRunner.class)
public class ConversationListTest {

    /** Job 2: conversations newest first with name, snippet, time and unread mark; long-press deletes one. */
    @Test
    public void newestFirstAndLongPressDeletes() throws Exception {
        HomeActivity home = Chat.loggedInHome("+639177000061", "+639177000062");
        XMPPTCPConnection older = Chat.peer("+639177000062");
        // sendWritten backdates this message by 60 minutes with a delay stamp, so although it
        // arrives first it must sort below the one sent next.
        Chat.sendWritten(older, "+639177000061", "an hour ago", 60);
        XMPPTCPConnection newer = Chat.peer("+639177000063");
        new ConnectionCallback(newer).sendTextMessage(null, "just now", Chat.jid("+639177000061"), null);

        ListView list = (ListView) home.findViewById(R.id.brandx_fragment_conversations_list_listview_holder);
        // The messages arrive over XMPP on other threads, so the rows are awaited rather than read
        // at once.
        Host.waitFor(() -> list.getChildCount() == 2);
        assertEquals("+639177000063", text(list.getChildAt(0), R.id.brandx_list_item_conversation_textview_name));
        assertEquals("just now", text(list.getChildAt(0), R.id.brandx_list_item_conversation_textview_snippet));
        assertEquals("+639177000062", text(list.getChildAt(1), R.id.brandx_list_item_conversation_textview_name));
        assertEquals("an hour ago", text(list.getChildAt(1), R.id.brandx_list_item_conversation_textview_snippet));
        for (int i = 0; i < 2; i++) {
            assertFalse(text(list.getChildAt(i), R.id.brandx_list_item_conversation_textview_timestamp).isEmpty());
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.brandx_list_item_conversation_textview_unread_count).getVisibility());
        }

        // Row 1 is the older conversation: the first menu item is picked and then confirmed with
        // the dialog's positive button, which must leave the newer row at index 0.
        list.getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> list.getChildCount() == 1);
        assertEquals("+639177000063", text(list.getChildAt(0), R.id.brandx_list_item_conversation_textview_name));
        // Both peers disconnect so their sessions on the server end with the test.
        older.disconnect();
        newer.disconnect();
    }

    /**
     * Expects a TextView with that id in the row; if the row has no such view, the call fails with
     * a NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
