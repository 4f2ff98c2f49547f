/*
 * Checks that a text written while the network is down is kept and sent later. While offline the
 * peer's inbox stays empty and the row has no indicator. After NetworkHost.regain() the peer
 * receives the same body, and once it acknowledges the message the row's mark becomes the sent
 * indicator.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.NetworkHost;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ResendTest {

    /** Job 7: a text sent without a connection stays unsent; after reconnecting it is resent and turns sent. */
    @Test
    public void unsentTextGoesOutAfterReconnecting() throws Exception {
        XMPPTCPConnection peer = Chat.peer("+639177000042");
        PacketCollector inbox = Chat.inbox(peer);
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000041", "+639177000042", "+639177000042");

        Chat.dropNetwork(thread);
        Chat.send(thread, "written offline");
        // A mark of 0 means the row shows no indicator drawable yet, so the text is still unsent.
        Host.waitFor(() -> Chat.mark(thread, "written offline") == 0);
        // pollResult returns null immediately when nothing has arrived, which proves the text did
        // not leave while offline.
        assertEquals(null, inbox.pollResult());

        NetworkHost.regain();
        Message received = Chat.next(inbox);
        assertEquals("written offline", received.getBody());
        Chat.ack(peer, received, thread);
        Host.waitFor(() -> Chat.mark(thread, "written offline") == R.drawable.brandx_ic_sent_indicator);
        peer.disconnect();
    }
}
