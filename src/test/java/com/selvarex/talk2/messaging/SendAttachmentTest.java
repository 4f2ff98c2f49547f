package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Phone;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.xdata.FormField;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SendAttachmentTest {

    private static final int IMAGE = R.id.brandx_list_item_conversation_thread_image_message_outgoing_attachment_image_view;
    private static final int IMAGE_PROGRESS = R.id.brandx_list_item_conversation_thread_image_message_outgoing_progress_bar;

    /**
     * Job 1: a photo from the camera goes to the media server and reaches the other user; its row
     * shows progress while it uploads, then the image, and sent once the other phone acknowledges it.
     */
    @Test
    public void photoFromCameraReachesPeer() throws Exception {
        XMPPTCPConnection peer = Chat.peer("+639177000202");
        PacketCollector inbox = Attachments.inbox(peer);
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000201", "+639177000202", "+639177000202");
        int uploads = HostRunner.server().mediaCount();

        Attachments.attach(thread, R.id.brandx_activity_conversation_thread_ib_camera);
        Phone.answerPermissions(thread, true);
        HostRunner.server().holdRequests();
        Attachments.takePhoto(thread);
        Host.waitFor(() -> Attachments.shown(thread, IMAGE_PROGRESS));
        HostRunner.server().releaseRequests();

        Message received = Chat.next(inbox);
        FormField media = Attachments.field(received, "media");
        assertEquals("image/jpeg", media.getLabel());
        assertNotNull(HostRunner.server().media(media.getValues().get(0)));
        assertEquals(uploads + 1, HostRunner.server().mediaCount());
        Host.waitFor(() -> Attachments.shown(thread, IMAGE) && !Attachments.shown(thread, IMAGE_PROGRESS));

        Message ack = new Message(received.getFrom(), Message.Type.chat);
        ack.addExtension(new DeliveryReceipt(received.getStanzaId()));
        peer.sendStanza(ack);
        Host.waitFor(() -> Attachments.mark(thread, IMAGE) == R.drawable.brandx_ic_sent_indicator);
        peer.disconnect();
    }
}
