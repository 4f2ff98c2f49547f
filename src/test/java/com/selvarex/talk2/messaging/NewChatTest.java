/*
 * Follows the new-chat path. Home's floating button starts ComposeMessageActivity; the number
 * typed in its search field is confirmed from the menu; the thread that opens is checked for its
 * conversation id and title.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.conversation.activity.ComposeMessageActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class NewChatTest {

    /** Job 3: Home's button opens the new-chat screen; a typed number opens its thread. */
    @Test
    public void typedNumberOpensItsThread() {
        HomeActivity home = Chat.loggedInHome("+639177000081", "+639177000082");
        home.findViewById(R.id.brandx_activity_home_floating_action_button).performClick();
        Activity compose = Host.follow(home);
        assertEquals(ComposeMessageActivity.class, compose.getClass());

        ((EditText) compose.findViewById(R.id.brandx_activity_compose_message_edittext_search)).setText("+639177000082");
        shadowOf(compose).clickMenuItem(R.id.brandx_menu_compose_message_action_confirm);
        ConversationThreadFragmentActivity thread = (ConversationThreadFragmentActivity) Host.follow(compose);
        // conversationId holds the full JID that Chat.jid builds from the number, not the bare
        // number.
        assertEquals(Chat.jid("+639177000082"), thread.conversationId);
        // The expected title is the number with a leading space, matched exactly.
        assertEquals(" +639177000082", thread.getSupportActionBar().getTitle().toString());
    }
}
