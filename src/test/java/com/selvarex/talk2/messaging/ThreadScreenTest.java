package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ThreadScreenTest {

    /** Job 4: a list row opens its thread with the last ten messages; a tap at the top loads older ones; the conversation is read. */
    @Test
    public void threadShowsTheLastTenAndPagesOlder() throws Exception {
        HomeActivity home = Chat.loggedInHome("+639177000101", "+639177000102");
        XMPPTCPConnection peer = Chat.peer("+639177000102");
        for (int i = 1; i <= 12; i++) {
            Chat.sendWritten(peer, "+639177000101", "m" + i, 13 - i);
        }
        ListView conversations = (ListView) home.findViewById(R.id.brandx_fragment_conversations_list_listview_holder);
        Host.waitFor(() -> { // every stored message is in, whatever order the database writes finish in
            try (android.database.Cursor rows = home.getContentResolver().query(
                    com.selvarex.talk2.data.database.provider.ConversationThreadProvider.CONTENT_URI, null, null, null, null)) {
                return conversations.getChildCount() == 1 && rows.getCount() == 12;
            }
        });

        conversations.getChildAt(0).performClick();
        Activity thread = Host.follow(home);
        assertEquals(ConversationThreadFragmentActivity.class, thread.getClass());
        ListView messages = (ListView) thread.findViewById(R.id.fragment_conversation_thread_list_list_view_container);
        Host.waitFor(() -> messages.getCount() > 10); // the newest messages and the typing footer
        assertEquals("m12", content(messages, messages.getCount() - 2));
        assertNotEquals("m1", content(messages, 0));

        Host.waitFor(() -> { // scroll to the top and let go, until the older messages are in
            messages.setSelection(0);
            Host.idle();
            messages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            return messages.getCount() == 13;
        });
        assertEquals("m1", content(messages, 0));

        thread.finish();
        Host.waitFor(() -> conversations.getChildAt(0).findViewById(R.id.brandx_list_item_conversation_textview_unread_count)
                .getVisibility() != View.VISIBLE);
        peer.disconnect();
    }

    private static String content(ListView list, int position) {
        Cursor row = (Cursor) list.getAdapter().getItem(position);
        return row.getString(row.getColumnIndex("content"));
    }
}
