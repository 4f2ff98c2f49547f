package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertFalse;

import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FailureTest {

    /** A text to a number not on the app, with no SMS credits: the gateway refuses it (subscription-required) and its row turns failed. */
    @Test
    public void refusedSmsMarksTheRowFailed() {
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000091", "+639177000092", "+639209000091");
        Chat.sendThroughGateway(thread, "no balance");
        Host.waitFor(() -> "failed".equals(Chat.status(thread, "no balance")));
    }

    /** A password the server no longer accepts (the number signed in on another phone) leaves XMPP logged out. */
    @Test
    public void rejectedLoginStaysLoggedOut() {
        AppPreferences prefs = Chat.signIn("+639177000094", "+639177000095");
        HostRunner.server().registerUser("+639177000094");
        ConversationThreadFragmentActivity thread = Chat.openThread("+639177000095");
        Host.waitFor(() -> prefs.prefs.getBoolean("is_xmpp_connected_status", false));
        assertFalse(thread.xmppService.connection.isAuthenticated());
    }
}
