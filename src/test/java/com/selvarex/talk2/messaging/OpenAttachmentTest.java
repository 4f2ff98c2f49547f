/*
 * Checks what a tap does on each kind of received attachment. Each test signs in and has a peer
 * send the attachment through ConnectionCallback. It waits with Attachments.shown until the
 * attachment's view is in the thread, then finds its row with Attachments.row and clicks that
 * view. Results are read from the activities Robolectric records as started, from the row's views
 * and tag, and from the test server's request log.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.listener.DownloadAttachmentOnClickListener.AttachmentTag;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.MediaHost;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.thumbnail.ThumbnailCache;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class OpenAttachmentTest {

    /**
     * Job 5, image: a received image is downloaded by the first tap (no file is there yet) and
     * shown by the image viewer on the next, from the downloaded file without a second download.
     */
    @Test
    public void receivedImageIsDownloadedThenShown() throws Exception {
        Activity thread = Chat.loggedInThread("+639177000301", "+639177000302", "+639177000302");
        XMPPTCPConnection peer = Chat.peer("+639177000302");
        byte[] photo = MediaHost.photo();
        // putMedia stores the bytes on the test server and returns the URL; the message carries
        // only that link.
        String url = HostRunner.server().putMedia(photo, "photo.jpeg", "image/jpeg");
        // The stanza id is kept because the downloaded file is named after it in the thumbnail
        // cache.
        String id = new ConnectionCallback(peer).sendImageMessage(null, url, null, Chat.jid("+639177000301"), "image/jpeg", null).getStanzaId();
        int image = R.id.brandx_list_item_conversation_thread_image_message_incoming_attachment_image_view;
        Host.waitFor(() -> Attachments.shown(thread, image));

        Attachments.row(thread, image).findViewById(image).performClick();
        // The tag's localPath is set when the download completes, so the wait ends on the tap's
        // own result rather than on a timer.
        Host.waitFor(() -> ((AttachmentTag) Attachments.row(thread, image).findViewById(image).getTag()).localPath != null);
        // The first tap opens nothing, because no local file existed yet.
        assertNull(shadowOf(thread.getApplication()).getNextStartedActivity());
        // The cached file is the cache directory plus the stanza id plus ".jpeg"; for a stanza id
        // "abc" that is cacheDirectory + "abc.jpeg".
        assertTrue(new File(ThumbnailCache.cacheDirectory + id + ".jpeg").isFile());
        Attachments.row(thread, image).findViewById(image).performClick();
        Intent viewer = shadowOf(thread.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        // The viewer's data points at the downloaded file, whose bytes must equal the photo put on
        // the server.
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(viewer.getData().getPath())));
        // Only one GET for media files across both taps, so the second tap used the local copy.
        assertEquals(1, HostRunner.server().requestLog().stream().filter(r -> r.startsWith("GET /brandx/v1/media/files/")).count());
        peer.disconnect();
    }

    /** Job 5, audio: a tap on a received voice message downloads it, shows its length and plays it in the player bar. */
    @Test
    public void receivedVoiceMessageIsDownloadedAndPlayed() throws Exception {
        Activity thread = Chat.loggedInThread("+639177000311", "+639177000312", "+639177000312");
        XMPPTCPConnection peer = Chat.peer("+639177000312");
        // The duration label is expected to read 0:01 for this clip once it is downloaded.
        String url = HostRunner.server().putMedia(MediaHost.wav(1000), "voice.wav", "audio/x-wav");
        new ConnectionCallback(peer).sendAudioMessage(null, url, Chat.jid("+639177000311"), "audio/x-wav", null);
        int voice = R.id.brandx_list_item_conversation_thread_audio_message_incoming_attachment_image_view;
        Host.waitFor(() -> Attachments.shown(thread, voice));

        Attachments.row(thread, voice).findViewById(voice).performClick();
        // The length appears only after the download, so this wait also shows that the download
        // finished.
        Host.waitFor(() -> "0:01".equals(((TextView) Attachments.row(thread, voice)
                .findViewById(R.id.brandx_list_item_conversation_thread_audio_message_incoming_duration_text_view)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the player reports its progress every 100 ms
        // Playing has started, so the pause button is visible. Under a second has passed, so
        // progress reads 0:00 of 0:01.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.fragment_conversation_thread_audio_pause_button).getVisibility());
        assertEquals("0:00/0:01", ((TextView) thread.findViewById(R.id.fragment_conversation_thread_audio_duration_text_view)).getText().toString());
        peer.disconnect();
    }

    /** Job 5, location and contact: a received location opens in a maps app, a received contact in the phone's new-contact screen. */
    @Test
    public void receivedLocationAndContactOpenInTheirApps() throws Exception {
        Activity thread = Chat.loggedInThread("+639177000321", "+639177000322", "+639177000322");
        XMPPTCPConnection peer = Chat.peer("+639177000322");
        ConnectionCallback other = new ConnectionCallback(peer);
        // The body is latitude and longitude joined by a comma. The maps intent below repeats them
        // as a query with the comma escaped as %2C, plus zoom 16.
        other.sendLocationMessage(null, "14.5547,121.0244", Chat.jid("+639177000321"), null);
        // Each entry is "name|number". Two entries with the same name open one new-contact screen
        // with a primary and a secondary phone.
        other.sendContacts(null, Arrays.asList("Ann Cruz|+639170000301", "Ann Cruz|+639170000302"), Chat.jid("+639177000321"), null);
        int location = R.id.brandx_list_item_conversation_thread_location_message_incoming_attachment_image_view;
        int contact = R.id.brandx_list_item_conversation_thread_contact_message_incoming_contact_name_text_view;
        Host.waitFor(() -> Attachments.shown(thread, location) && Attachments.shown(thread, contact));

        Attachments.row(thread, location).findViewById(location).performClick();
        Intent maps = shadowOf(thread.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo:14.5547,121.0244?q=14.5547%2C121.0244&z=16", maps.getDataString());

        Attachments.row(thread, contact).findViewById(contact).performClick();
        Intent insert = shadowOf(thread.getApplication()).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("Ann Cruz", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+639170000301", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("+639170000302", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        peer.disconnect();
    }

    /** A received contact that has no number opens the new-contact screen with its name. */
    @Test
    public void receivedContactWithoutNumberOpensWithItsName() throws Exception {
        Activity thread = Chat.loggedInThread("+639177000331", "+639177000332", "+639177000332");
        XMPPTCPConnection peer = Chat.peer("+639177000332");
        // The entry has nothing after the separator, so the contact has a name and no number.
        new ConnectionCallback(peer).sendContacts(null, Arrays.asList("Ann Cruz|"), Chat.jid("+639177000331"), null);
        int contact = R.id.brandx_list_item_conversation_thread_contact_message_incoming_contact_name_text_view;
        Host.waitFor(() -> Attachments.shown(thread, contact));
        Attachments.row(thread, contact).findViewById(contact).performClick();
        Intent insert = shadowOf(thread.getApplication()).getNextStartedActivity();
        // Only the name is checked; the phone extras are not asserted.
        assertEquals("Ann Cruz", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        peer.disconnect();
    }
}
