package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;

import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SmsGatewayTest {

    /** A text to a number not on the app goes out through the XMPP service's gateway, which uses one of the sender's SMS credits. */
    @Test
    public void textToANumberNotOnTheAppIsSentAsSms() {
        HostRunner.server().availPackage("+639177000111", "talk_starter_30", false);
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000111", "+639177000112", "+639209000111");
        Chat.sendThroughGateway(thread, "Hi by SMS");
        Host.waitFor(() -> "sent_as_sms".equals(Chat.status(thread, "Hi by SMS")));
        assertEquals(19, HostRunner.server().smsCredits("+639177000111"));
    }
}
