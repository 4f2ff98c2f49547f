/*
 * Sends two messages on a thread, then uses the long-press options: index 1 copies "second" to the
 * clipboard and index 0 deletes it. After the delete, the single conversation row holds "first" as
 * its outgoing content.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;

import com.selvarex.talk2.data.database.provider.ConversationProvider;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class MessageOptionsTest {

    /** Job 8: long-press a message to copy it or to delete it; the conversation then shows the message before it. */
    @Test
    public void copyAndDeleteAMessage() {
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000051", "+639177000052", "+639177000052");
        Chat.send(thread, "first");
        Host.waitFor(() -> Host.visibleTexts(thread).contains("first"));
        Chat.send(thread, "second");
        Host.waitFor(() -> Host.visibleTexts(thread).contains("second"));

        // The last argument is the option's position in the long-press menu; 1 is copy here, and
        // 0, below, is delete.
        Chat.longPress(thread, "second", 1);
        ClipboardManager clipboard = (ClipboardManager) thread.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Chat.longPress(thread, "second", 0);
        Host.waitFor(() -> !Host.visibleTexts(thread).contains("second"));
        // A null projection and selection return every conversation row.
        Cursor conversation = thread.getContentResolver().query(ConversationProvider.CONTENT_URI, null, null, null, null);
        conversation.moveToFirst();
        assertEquals("first", conversation.getString(conversation.getColumnIndex("content")));
        assertEquals("outgoing", conversation.getString(conversation.getColumnIndex("direction")));
        // No second row: the thread still has one conversation entry, now summarised by the
        // earlier message.
        assertFalse(conversation.moveToNext());
        conversation.close();
    }
}
