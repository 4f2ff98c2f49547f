package com.selvarex.talk2.host;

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
}
