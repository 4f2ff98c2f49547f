/*
 * Checks that each attachment kind the thread offers leaves the app and reaches a peer as a
 * message with a data-form field named media, location or contact. The kinds are a camera photo, a
 * gallery photo, a held voice recording, a nearby place or the current location, and a picked
 * contact. Media tests compare the test server's stored media count before and after, and watch
 * whether the outgoing row shows its image or its progress bar. Two tests cover failure paths: an
 * upload while the server is offline leaves a row stored as upload_failed, and a too-short
 * recording stops the upload service with nothing uploaded or stored.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.data.database.provider.ConversationThreadProvider;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.home.conversation.activity.ShareLocationActivity;
import com.selvarex.talk2.host.ContactsHost;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Users;
import com.selvarex.talk2.host.MediaHost;
import com.selvarex.talk2.host.Phone;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.service.MediaUploadIntentService;
import com.selvarex.thumbnail.ThumbnailCache;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.xdata.FormField;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class SendAttachmentTest {

    /**
     * Views inside an outgoing image row: the tests wait on which of these two is shown to tell an
     * upload in progress from one that has finished or failed.
     */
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
        // The count is taken before sending, so the later check for exactly one new upload does
        // not depend on what earlier tests stored.
        int uploads = HostRunner.server().mediaCount();

        Attachments.attach(thread, R.id.brandx_activity_conversation_thread_ib_camera);
        Phone.answerPermissions(thread, true);
        // Holding the server's requests keeps the upload pending long enough for the progress bar
        // to be seen; they are released only after it shows, or the upload could finish before the
        // check.
        HostRunner.server().holdRequests();
        Attachments.takePhoto(thread);
        Host.waitFor(() -> Attachments.shown(thread, IMAGE_PROGRESS));
        HostRunner.server().releaseRequests();

        Message received = Chat.next(inbox);
        // The media field's label carries the MIME type and its first value is the key under which
        // the server stored the file.
        FormField media = Attachments.field(received, "media");
        assertEquals("image/jpeg", media.getLabel());
        assertNotNull(HostRunner.server().media(media.getValues().get(0)));
        assertEquals(uploads + 1, HostRunner.server().mediaCount());
        Host.waitFor(() -> Attachments.shown(thread, IMAGE) && !Attachments.shown(thread, IMAGE_PROGRESS));
        // The thumbnail cache names its file after the received stanza id with a .jpeg extension.
        assertTrue(new File(ThumbnailCache.cacheDirectory + received.getStanzaId() + ".jpeg").isFile());

        // The receipt is built by hand as a chat message back to the sender carrying a
        // DeliveryReceipt that names the received stanza id, which is what turns the row sent.
        Message ack = new Message(received.getFrom(), Message.Type.chat);
        ack.addExtension(new DeliveryReceipt(received.getStanzaId()));
        peer.sendStanza(ack);
        Host.waitFor(() -> Attachments.mark(thread, IMAGE) == R.drawable.brandx_ic_sent_indicator);
        peer.disconnect();
    }

    /**
     * A photo picked from the gallery while the media server cannot be reached: the row keeps the
     * photo (no progress, no sent mark) and is stored as failed, for a later resend.
     */
    @Test
    public void failedUploadMarksTheRow() throws Exception {
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000251", "+639177000252", "+639177000252");
        Uri photo = MediaHost.addImage(MediaHost.photo());
        // The offline flag is cleared in finally, so later tests see the server reachable even if
        // the wait below fails.
        HostRunner.server().setOffline(true);
        try {
            Attachments.attach(thread, R.id.brandx_activity_conversation_thread_ib_image);
            Attachments.answer(thread, Activity.RESULT_OK, new Intent().setData(photo));
            // The stored status and the row's views are checked in one poll, so the wait ends only
            // when both the database and the screen show the failure.
            Host.waitFor(() -> "upload_failed".equals(status(thread, Chat.jid("+639177000252")))
                    && Attachments.shown(thread, IMAGE) && !Attachments.shown(thread, IMAGE_PROGRESS));
            // A mark of 0 means no sent indicator is on the failed row.
            assertEquals(0, Attachments.mark(thread, IMAGE));
        } finally {
            HostRunner.server().setOffline(false);
        }
    }

    /**
     * Returns the status column of the first provider row for the jid, or null when there is no
     * row; try-with-resources closes the cursor either way.
     */
    private static String status(Activity thread, String jid) {
        try (Cursor row = thread.getContentResolver().query(ConversationThreadProvider.CONTENT_URI, new String[] {"status"},
                "jid=?", new String[] {jid}, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** Job 2: a voice message held on the record button and released goes to the other user as a WAV file. */
    @Test
    public void heldVoiceMessageReachesPeer() throws Exception {
        XMPPTCPConnection peer = Chat.peer("+639177000212");
        PacketCollector inbox = Attachments.inbox(peer);
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000211", "+639177000212", "+639177000212");

        View record = Attachments.startRecording(thread);
        // The recorder's raw output is watched by its file length to know when enough sound has
        // been captured.
        File sound = new File(Environment.getExternalStorageDirectory(), "BrandX/temp.raw");
        // At two bytes per 16-bit mono frame, 16000 bytes is 8000 frames.
        Host.waitFor(() -> sound.length() >= 16000); // half a second of sound
        Attachments.touch(record, MotionEvent.ACTION_UP);

        Message received = Chat.next(inbox);
        FormField media = Attachments.field(received, "media");
        assertTrue(media.getLabel().startsWith("audio/"));
        byte[] wav = HostRunner.server().media(media.getValues().get(0));
        // Every WAV file starts with the four ASCII bytes RIFF.
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // Offset 32 of the standard 44-byte WAV header is the low byte of the little-endian
        // block-align field.
        assertEquals(2, wav[32]); // block align: one 16-bit mono frame
        // 16044 is the 16000 raw bytes waited for plus the 44-byte header, so no recorded sound
        // was dropped on conversion.
        assertTrue(wav.length >= 16044);
        Host.waitFor(() -> Attachments.shown(thread, R.id.brandx_list_item_conversation_thread_audio_message_outgoing_attachment_image_view));
        peer.disconnect();
    }

    /** A tap on the record button, too short to hold sound (under 1000 bytes), sends nothing. */
    @Test
    public void tapOnRecordSendsNothing() throws Exception {
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000221", "+639177000222", "+639177000222");
        int uploads = HostRunner.server().mediaCount();

        // The release comes straight after recording starts, so almost no sound is captured.
        Attachments.touch(Attachments.startRecording(thread), MotionEvent.ACTION_UP);
        Service upload = Host.service(new ComponentName(thread, MediaUploadIntentService.class));
        // Waiting for the service to stop itself, rather than sleeping for a fixed time, lets the
        // upload path finish deciding before the counts are compared.
        Host.waitFor(() -> shadowOf(upload).isStoppedBySelf());
        assertEquals(uploads, HostRunner.server().mediaCount());
        // No provider row for the peer's jid means nothing was stored for the empty recording
        // either.
        assertEquals(0, thread.getContentResolver().query(ConversationThreadProvider.CONTENT_URI, null, "jid=?",
                new String[] {Chat.jid("+639177000222")}, null).getCount());
    }

    /**
     * Job 3, a nearby place: the share-location screen lists the places near the phone, nearest
     * first (one farther than walking distance is left out), and a tap returns that place's
     * coordinates to the thread.
     */
    @Test
    public void nearbyPlaceIsChosen() {
        Chat.signIn("+639177000241", "+639177000242");
        Phone.locate();
        // Permission is granted before the screen launches, so it can read the location as soon as
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity share = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ShareLocationActivity.class));
        RecyclerView nearby = (RecyclerView) share.findViewById(R.id.brandx_activity_share_location_nearby_list);
        // Three items are expected even though four names are filtered below; Rockwell Center is
        // in the filter only to prove it is absent.
        Host.waitFor(() -> nearby.getAdapter().getItemCount() == 3);
        Host.layOut(share);
        // Filtering the on-screen texts down to the known names keeps their screen order, so this
        // one equality checks both the nearest-first order and the missing fourth place.
        assertEquals(Arrays.asList("Ayala Museum", "Greenbelt Park", "Glorietta"), Host.visibleTexts(share).stream()
                .filter(Arrays.asList("Ayala Museum", "Greenbelt Park", "Glorietta", "Rockwell Center")::contains).collect(Collectors.toList()));

        // Position 1 is the second row, Greenbelt Park, so the coordinates returned must be that
        // place's.
        nearby.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brandx_activity_share_location_list_item_layout_container).performClick();
        // The default 0 in getDoubleExtra makes a missing extra fail the assertion instead of
        // throwing.
        assertEquals(14.5526, shadowOf(share).getResultIntent().getDoubleExtra("Intent Key Latitude", 0), 1e-9);
        assertEquals(121.0218, shadowOf(share).getResultIntent().getDoubleExtra("Intent Key Longitude", 0), 1e-9);
    }

    /** Job 3: the phone's location, sent from the share-location screen, reaches the other user as "lat,lng". */
    @Test
    public void locationReachesPeer() throws Exception {
        XMPPTCPConnection peer = Chat.peer("+639177000232");
        PacketCollector inbox = Attachments.inbox(peer);
        Chat.signIn("+639177000231", "+639177000232");
        Phone.locate();
        Screens screens = new Screens(new Intent(RuntimeEnvironment.getApplication(), ConversationThreadFragmentActivity.class)
                .putExtra("jid", Chat.jid("+639177000232")).putExtra("extra_conversation_type", "chat"));
        SipBaseActivity thread = (SipBaseActivity) screens.top();
        Users.waitForLogin(thread);

        Attachments.attach(thread, R.id.brandx_activity_conversation_thread_ib_location);
        Phone.answerPermissions(thread, true);
        // The wait ends once the top screen shows a text ending in " 12.00m", and it returns that
        // screen as the share activity.
        Activity share = screens.waitFor(() -> Host.visibleTexts(screens.top()).stream().anyMatch(t -> t.endsWith(" 12.00m")));
        share.findViewById(R.id.brandx_activity_share_location_send_location_icon).performClick();
        // After sending, the share screen must finish and leave the thread on top.
        assertEquals(thread, screens.settle());

        Message received = Chat.next(inbox);
        // The single value is the phone's own location as "lat,lng", not a nearby place's
        // coordinates.
        assertEquals(Collections.singletonList("14.5547,121.0244"), Attachments.field(received, "location").getValues());
        Host.waitFor(() -> Attachments.shown(thread, R.id.brandx_list_item_conversation_thread_location_message_outgoing_attachment_image_view));
        peer.disconnect();
    }

    /** Job 4: a contact picked from the phone's contacts reaches the other user with each of its numbers. */
    @Test
    public void pickedContactReachesPeer() throws Exception {
        XMPPTCPConnection peer = Chat.peer("+639177000242");
        PacketCollector inbox = Attachments.inbox(peer);
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000241", "+639177000242", "+639177000242");
        // The returned string is appended to the contacts URI below to name the picked contact.
        String ann = ContactsHost.add("Ann Cruz", "+639170000301", "+639170000302");

        Attachments.attach(thread, R.id.brandx_activity_conversation_thread_ib_contacts);
        Attachments.answer(thread, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, ann)));

        Message received = Chat.next(inbox);
        // One value per phone number, each written as name|number, in the order the numbers were
        // added.
        assertEquals(Arrays.asList("Ann Cruz|+639170000301", "Ann Cruz|+639170000302"), Attachments.field(received, "contact").getValues());
        Host.waitFor(() -> Host.visibleTexts(thread).contains("Ann Cruz"));
        peer.disconnect();
    }
}
