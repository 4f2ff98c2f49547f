/*
 * A peer connection sends a text through ConnectionCallback to the signed-in user while Home is
 * open. The test waits for exactly one notification and reads its title and text through
 * Robolectric's shadows. It then starts the notification's saved intent, as a tap would, and waits
 * for the notification to be cleared.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(HostRunner.class)
public class NotificationTest {

    /** Job 9: a new message shows a notification; opening its thread from it clears it. */
    @Test
    public void newMessageNotifiesUntilItsThreadOpens() throws Exception {
        HomeActivity home = Chat.loggedInHome("+639177000071", "+639177000072");
        XMPPTCPConnection peer = Chat.peer("+639177000072");
        // No contact is added for the sender, so the title asserted below is the bare number.
        new ConnectionCallback(peer).sendTextMessage(null, "ping", Chat.jid("+639177000071"), null);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        Host.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("+639177000072", shadowOf(notification).getContentTitle().toString());
        assertEquals("ping", shadowOf(notification).getContentText().toString());

        // The intent saved inside the notification's PendingIntent is launched directly, opening
        // the thread the way a tap on the notification would.
        Activity thread = Host.launch(shadowOf(notification.contentIntent).getSavedIntent());
        // A count of zero shows that opening the thread cancelled the notification.
        Host.waitFor(() -> notifications.size() == 0);
        assertTrue(Host.visibleTexts(thread).contains("ping"));
        peer.disconnect();
    }
}
