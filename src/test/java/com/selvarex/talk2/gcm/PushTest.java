/*
 * Checks how GcmIntentService handles a push for a signed-in user. A plain message starts the SIP
 * and XMPP services, and XMPP reaches an authenticated connection. A message of another type
 * starts nothing and releases the wake lock. startedByPush waits for the intent service to stop
 * itself, then collects the class names of every service the application was asked to start.
 */
package com.selvarex.talk2.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.selvarex.talk2.gcm.service.GcmIntentService;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Users;
import com.selvarex.talk2.service.Talk2SipService;
import com.selvarex.talk2.service.XmppService;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(HostRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A push wakes the signed-in app: the SIP and XMPP services start and XMPP logs in again. */
    @Test
    public void pushStartsTheServicesAndLogsInToXmpp() throws Exception {
        Users.signedIn("+639178000001");
        XmppService xmpp = (XmppService) Host.service(new ComponentName(app, XmppService.class));
        // The connection is confirmed down before the push, so the later wait shows the push
        // brought it up.
        assertFalse(xmpp.connection.isConnected());
        // A null type marks a plain message.
        Host.push(null, "wake up");
        assertEquals(Set.of(Talk2SipService.class.getName(), XmppService.class.getName()), startedByPush());
        Host.waitFor(() -> xmpp.connection.isConnected() && xmpp.connection.isAuthenticated());
    }

    /** A push of another message type (here GCM's deleted-messages notice) starts nothing and lets the phone sleep. */
    @Test
    public void pushOfAnotherTypeStartsNothing() throws Exception {
        Users.signedIn("+639178000002");
        Host.push("deleted_messages", "5");
        assertTrue(startedByPush().isEmpty());
        // The latest wake lock is the receiver's; it is expected to be released even though
        // nothing started.
        assertFalse("the receiver's wake lock is released", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The services that GcmIntentService started while it handled the push, once it has stopped. */
    private Set<String> startedByPush() throws InterruptedException {
        Service gcm = Host.service(new ComponentName(app, GcmIntentService.class));
        // Polls up to 500 times at 10 ms, about 5 s, because the intent service handles the push
        // off the test thread.
        for (int i = 0; i < 500 && !shadowOf(gcm).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue("GcmIntentService handled the push", shadowOf(gcm).isStoppedBySelf());
        Set<String> started = new HashSet<>();
        // Duplicate starts of the same service collapse into one entry in the set.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }
}
