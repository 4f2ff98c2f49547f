/*
 * Sets the fragment's threadList to the ListView that the finder returns for the thread-list view
 * ID within source, and reset sets that same field back to null so the list is no longer held.
 */
package com.selvarex.talk2.home.conversation;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ConversationThreadListFragment$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final com.selvarex.talk2.home.conversation.ConversationThreadListFragment target, Object source) {
        target.threadList = (ListView) finder.a(source, R.id.fragment_conversation_thread_list_list_view_container, "field 'mThreadList'");
    }

    public static void reset(com.selvarex.talk2.home.conversation.ConversationThreadListFragment target) {
        target.threadList = null;
    }
}
