package com.selvarex.talk2.host;

import static org.robolectric.Shadows.shadowOf;

import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.AppPreferences;

import java.net.URI;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.RuntimeEnvironment;

/** Users of the web stand-in as the app knows them. */
public final class Users {

    /** The XMPP domain of the users' accounts on prosody. */
    public static final String XMPP_DOMAIN = "sip.messenger.example";

    private Users() {}

    /**
     * Another user's phone: the number signs up at the web stand-in (which gives it an account on
     * prosody) and logs in to XMPP.
     */
    public static XMPPTCPConnection phone(String number) throws Exception {
        XMPPTCPConnection phone = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(URI.create(HostRunner.server().url()).getHost()).setPort(5222).setServiceName(XMPP_DOMAIN)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(number, HostRunner.server().registerUser(number)).setResource("peer").build());
        phone.connect().login();
        return phone;
    }

    /** Registers the number at the web stand-in and stores its session in the app, as sign-in does. */
    public static AppPreferences signedIn(String number) {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLoggedIn(true);
        prefs.setInputNumber(number);
        prefs.setPassword(HostRunner.server().registerUser(number));
        prefs.setXYapToken(HostRunner.server().token(number));
        return prefs;
    }

    /**
     * Waits until the screen's XMPP service has logged in and ended its login step, which starts
     * the resend of unsent messages and then sends the authenticated broadcast.
     */
    public static void waitForLogin(SipBaseActivity activity) {
        Host.waitFor(() -> activity.xmppService != null && activity.xmppService.connection.isAuthenticated()
                && shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                        .anyMatch(sent -> "com.selvarex.talk2.utility.Constants.ACTION_XMPP_AUTHENTICATED".equals(sent.getAction())));
        Host.idle();
    }
}
