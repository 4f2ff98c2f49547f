/*
 * Checks a thread's delivery marks and typing footer against a peer on a plain Smack connection. A
 * delivery receipt turns the sent row's mark to the sent indicator, and a read marker turns it to
 * the seen indicator. Chat states 1 and 0 show and hide the typing view. Once the peer's reply is
 * shown, the app must send a displayed marker carrying the reply's id.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.services.stanza.ChatMarker;
import com.selvarex.talk2.R;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class DeliveryStatusTest {

    /** Job 6: the other phone's delivered and seen marks show on the row; its typing shows in the footer; reading sends a seen mark. */
    @Test
    public void marksAndTyping() throws Exception {
        XMPPTCPConnection peer = Chat.peer("+639177000032");
        // The inbox is created before the thread opens, so the message the app sends cannot arrive
        // uncollected.
        PacketCollector inbox = Chat.inbox(peer);
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000031", "+639177000032", "+639177000032");

        Chat.send(thread, "are you there");
        Message received = Chat.next(inbox);
        // Chat.ack first waits until the row shows no mark, so the receipt cannot reach the app
        // before the row exists.
        Chat.ack(peer, received, thread);
        Host.waitFor(() -> Chat.mark(thread, "are you there") == R.drawable.brandx_ic_sent_indicator);
        ConnectionCallback peerApp = new ConnectionCallback(peer);
        // The read marker names the stanza id the peer received, which is the id the app gave its
        // message.
        peerApp.markRead(Chat.jid("+639177000031"), received.getStanzaId());
        Host.waitFor(() -> Chat.mark(thread, "are you there") == R.drawable.brandx_ic_seen_indicator);

        View typing = thread.findViewById(R.id.layout_is_typing_image_view);
        peerApp.updateChatState(Chat.jid("+639177000031"), 1);
        Host.waitFor(() -> typing.getVisibility() == View.VISIBLE);
        peerApp.updateChatState(Chat.jid("+639177000031"), 0);
        Host.waitFor(() -> typing.getVisibility() == View.GONE);

        // This collector is set up before the reply is sent, so the displayed marker the app sends
        // back is caught.
        PacketCollector seen = peer.createPacketCollector(stanza -> stanza.hasExtension(ChatMarker.DISPLAYED, ChatMarker.NAMESPACE));
        Message answer = peerApp.sendTextMessage(null, "yes", Chat.jid("+639177000031"), null);
        Host.waitFor(() -> Host.visibleTexts(thread).contains("yes"));
        ChatMarker marker = Chat.<Message>next(seen).getExtension(ChatMarker.DISPLAYED, ChatMarker.NAMESPACE);
        // The marker must refer to the reply's own stanza id, not to the earlier message.
        assertEquals(answer.getStanzaId(), marker.getId());
        peer.disconnect();
    }
}
