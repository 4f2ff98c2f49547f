/*
 * Checks that a signed-in user started from the splash screen reaches Home, logs in to XMPP and
 * sees "Connected" in Home's connection bar. It then checks that the bar reads "No connection"
 * once the network is lost and the XMPP socket is closed. Finally it checks that the app logs in
 * again and shows "Connected" after the network returns.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Users;
import com.selvarex.talk2.host.NetworkHost;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ConnectTest {

    /** Job 1: after sign-in the app logs in to XMPP, and logs in again when the network comes back. */
    @Test
    public void logsInAndReconnectsWhenTheNetworkComesBack() throws Exception {
        Chat.signIn("+639177000001", "+639177000002");
        // Host.follow tracks the activities the splash screen starts; the cast expects it to end
        // on Home, which the signed-in preferences written just above allow.
        HomeActivity home = (HomeActivity) Host.follow(Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)));
        TextView bar = (TextView) home.findViewById(R.id.brandx_activity_home_text_view_connection_status);
        Users.waitForLogin(home);
        Host.waitFor(() -> bar.getText().toString().equals("Connected"));

        Chat.dropNetwork(home);
        // No wait is needed here: dropNetwork already waits until the connection reports it is
        // down, so the bar must already say so.
        assertEquals("No connection", bar.getText().toString());

        NetworkHost.regain();
        // The login and the bar's text are awaited separately, since the bar may change after
        // authentication completes.
        Host.waitFor(() -> home.xmppService.connection.isAuthenticated());
        Host.waitFor(() -> bar.getText().toString().equals("Connected"));
    }
}
