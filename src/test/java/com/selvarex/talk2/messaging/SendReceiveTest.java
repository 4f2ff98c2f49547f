/*
 * Checks plain text in both directions between the thread and a peer connection, and that a thread
 * whose recipient is no buddy switches to SMS mode. In the first test the peer receives the text
 * from the user's bare jid, acknowledges it so the row turns sent, then answers, and the answer
 * appears in the thread. In the second, the compose field shows the SMS hint and the outgoing
 * message carries a data form with an sms field.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.talk2.R;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SendReceiveTest {

    /**
     * Job 5: a text typed in the thread reaches the other user and its row turns sent when the
     * other phone acknowledges it; the other user's answer shows in the thread.
     */
    @Test
    public void textGoesBothWaysThroughTheServer() throws Exception {
        XMPPTCPConnection peer = Chat.peer("+639177000012");
        PacketCollector inbox = Chat.inbox(peer);
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000011", "+639177000012", "+639177000012");

        Chat.send(thread, "hello from A");
        Message received = Chat.next(inbox);
        assertEquals("hello from A", received.getBody());
        // Splitting on "/" drops the resource part, so only the bare jid is compared.
        assertEquals(Chat.jid("+639177000011"), received.getFrom().split("/")[0]);
        Chat.ack(peer, received, thread);
        // The mark changes only after the peer's acknowledgement, so it is polled rather than
        // asserted once.
        Host.waitFor(() -> Chat.mark(thread, "hello from A") == R.drawable.brandx_ic_sent_indicator);

        new ConnectionCallback(peer).sendTextMessage(null, "hello from B", Chat.jid("+639177000011"), null);
        Host.waitFor(() -> Host.visibleTexts(thread).contains("hello from B"));
        peer.disconnect();
    }

    /** Job 5, SMS mode: to a number that is no buddy, the thread sends the text as SMS. */
    @Test
    public void textToNonBuddyGoesAsSms() throws Exception {
        XMPPTCPConnection peer = Chat.peer("+639177000023");
        PacketCollector inbox = Chat.inbox(peer);
        // Unlike the other tests, the third number differs from the second here, and the peer
        // listens on that third number.
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000021", "+639177000022", "+639177000023");
        assertEquals(thread.getString(R.string.talk_string_conversation_thread_compose_field_hint_sms),
                ((EditText) thread.findViewById(R.id.activity_conversation_thread_edit_text_compose)).getHint().toString());

        Chat.send(thread, "sms to C");
        Message received = Chat.next(inbox);
        assertEquals("sms to C", received.getBody());
        // DataForm.from reads the message's form extension; an sms field in it marks the text as
        // sent in SMS mode.
        assertTrue(DataForm.from(received).getField("sms") != null);
        Host.waitFor(() -> Host.visibleTexts(thread).contains("sms to C"));
        peer.disconnect();
    }
}
