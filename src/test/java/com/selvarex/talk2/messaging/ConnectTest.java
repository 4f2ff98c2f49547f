package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.NetworkHost;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

@RunWith(HostRunner.class)
public class ConnectTest {

    /** Job 1: after sign-in the app logs in to XMPP, and logs in again when the network comes back. */
    @Test
    public void logsInAndReconnectsWhenTheNetworkComesBack() throws Exception {
        Chat.signIn("+639177000001", "+639177000002");
        HomeActivity home = (HomeActivity) Host.follow(Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)));
        TextView bar = (TextView) home.findViewById(R.id.brandx_activity_home_text_view_connection_status);
        Host.waitFor(() -> home.xmppService != null && home.xmppService.connection.isAuthenticated());
        Host.waitFor(() -> bar.getText().toString().equals("Connected"));

        java.lang.reflect.Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        NetworkHost.lose();
        ((Socket) socket.get(home.xmppService.connection)).close();
        Host.waitFor(() -> !home.xmppService.connection.isConnected());
        assertEquals("No connection", bar.getText().toString());

        NetworkHost.regain();
        Host.waitFor(() -> home.xmppService.connection.isAuthenticated());
        Host.waitFor(() -> bar.getText().toString().equals("Connected"));
    }
}
