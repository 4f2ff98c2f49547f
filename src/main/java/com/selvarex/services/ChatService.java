/*
 * Runs a single XMPP session over Smack's TCP connection inside an Android service and forwards
 * everything it sees to one ChatCallback. onCreate builds a default connection, and configure may
 * replace it with one for another host, domain and security mode. Each time the connection is
 * built, the message sender, chat room manager and roster-named helper are rebuilt on that same
 * instance. Bound clients then share the public connection, managers and listener fields. connect
 * and disconnect do their network work on new threads. The service is its own connection listener,
 * stanza filter and stanza listener, so every state change and every stanza reaches the listener.
 */
package com.selvarex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selvarex.net.ssl.DigestSaslMechanism;
import com.selvarex.net.ssl.PlainSaslMechanism;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.services.managers.ChatRoomManager;
import com.selvarex.services.managers.MessageSender;
import com.selvarex.services.stanza.StanzaRouter;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Implementing all three Smack interfaces lets one object register itself as the connection
 * listener, the stanza filter and the stanza handler in a single addSyncStanzaListener call.
 */
public class ChatService extends Service implements ConnectionListener, StanzaListener, StanzaFilter {
    private static final String TAG = ChatService.class.getSimpleName();

    /**
     * Binder handed to clients that bind to this service.
     */
    public final class LocalBinder extends Binder
    {
    }

    private final IBinder binder
            = new LocalBinder();

    @Override
    public IBinder onBind( final Intent intent )
    {
        return binder;
    }

    @Override
    public int onStartCommand( final Intent intent, final int flags, final int startId )
    {
        // START_STICKY makes the system recreate the service after killing it and call this again
        // with a null intent. That is harmless because the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // The connection is copied to a local so the thread disconnects exactly this instance.
        // Both listeners are removed first, so the teardown does not send onDisconnected to the
        // listener or route stanzas while the service is going away.
        final XMPPTCPConnection closing = connection;
        closing.removeConnectionListener( this );
        closing.removeSyncStanzaListener( this );

        // Runs off the main thread for the same reason as disconnect.
        new Thread() {
            @Override
            public final void run()
            {
                closing.disconnect();
            }
        }.start();

        super.onDestroy();
    }

    /**
     * Set by a bound client; while it is null, connection events and incoming stanzas are silently
     * dropped.
     */
    public ChatCallback listener;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // This is a static Smack flag, so it affects every connection in the process until
        // configure sets it back to false.
        org.jivesoftware.smack.SmackConfiguration.DEBUG = true;

        final XMPPTCPConnectionConfiguration xmppTCPConnectionConfiguration =
                XMPPTCPConnectionConfiguration
                        .builder()
                        .setHost( "xmpp.messaging.example" )
                        .setPort( 5223 )
                        .setServiceName( "messaging.example" )
                        .setResource( "BA" )
                        .setSendPresence( true )
                        .setSecurityMode( ConnectionConfiguration.SecurityMode.required )
                        .setSocketFactory( SSLSocketFactory.getDefault() )
                        .setDebuggerEnabled( com.selvarex.flags.DebugFlags.enabled )
                        .build();

        connection = new XMPPTCPConnection( xmppTCPConnectionConfiguration );
        connection.addConnectionListener( this );
        // The service is registered as a synchronous listener, so routing runs on Smack's
        // stanza-processing thread and a slow callback delays the stanzas behind it.
        connection.addSyncStanzaListener( this, this );

        // The roster is not fetched at login. With stream management off, a dropped stream is not
        // resumed and ends through connectionClosedOnError instead.
        Roster.getInstanceFor( connection ).setRosterLoadedAtLogin( false );
        connection.setUseStreamManagement( false );
        connection.setUseStreamManagementResumption( false );

        // Only PLAIN stays usable among the stock mechanisms
        final Map<String, String> registeredSaslMechanisms = SASLAuthentication.getRegisterdSASLMechanisms();

        // The SASL registry and blacklist are static, so this loop affects every connection in the
        // process. That includes one built later by configure, which repeats the same steps.
        for ( final Map.Entry<String, String> registeredSaslMechanism : registeredSaslMechanisms.entrySet() ) {
            if ( !"PLAIN".equals( registeredSaslMechanism.getValue() ) ) {
                SASLAuthentication.blacklistSASLMechanism( registeredSaslMechanism.getValue() );
            }
        }
        // Both custom mechanisms are given the same resource string as setResource above.
        SASLAuthentication.registerSASLMechanism( new PlainSaslMechanism( "BA" ) );
        SASLAuthentication.registerSASLMechanism( new DigestSaslMechanism( "BA" ) );

        // These helpers hold this particular connection, which is why configure rebuilds them
        // after replacing it.
        rosterManager = new ConnectionCallback( connection );
        chatRoomManager = new ChatRoomManager( connection );
        messageSender = new MessageSender( connection );
    }

    private String token;

    public String password;

    /**
     * Replaces the connection built in onCreate with one on port 443 (5222 in plain text) and
     * rebuilds the managers so they use the new connection. It must run before connect.
     */
    public final void configure( final String host, final String domain, final String resource, final ConnectionConfiguration.SecurityMode securityMode, final String password )
    {
        org.jivesoftware.smack.SmackConfiguration.DEBUG = false;

        final XMPPTCPConnectionConfiguration xmppTCPConnectionConfiguration =
                XMPPTCPConnectionConfiguration
                        .builder()
                        .setHost( host )
                        .setPort( securityMode != ConnectionConfiguration.SecurityMode.disabled ? 443 : 5222 )
                        .setServiceName( domain )
                        .setResource( resource )
                        .setSendPresence( true )
                        .setSecurityMode( securityMode )
                        .setSocketFactory( securityMode != ConnectionConfiguration.SecurityMode.disabled ? SSLSocketFactory.getDefault() : null )
                        .setDebuggerEnabled( false )
                        .build();

        connection = new XMPPTCPConnection( xmppTCPConnectionConfiguration );
        connection.addConnectionListener( this );
        connection.addSyncStanzaListener( this, this );

        Roster.getInstanceFor( connection ).setRosterLoadedAtLogin( false );
        connection.setUseStreamManagement( false );
        connection.setUseStreamManagementResumption( false );

        // Only PLAIN stays usable among the stock mechanisms
        final Map<String, String> registeredSaslMechanisms = SASLAuthentication.getRegisterdSASLMechanisms();

        for ( final Map.Entry<String, String> registeredSaslMechanism : registeredSaslMechanisms.entrySet() ) {
            if ( !"PLAIN".equals( registeredSaslMechanism.getValue() ) ) {
                SASLAuthentication.blacklistSASLMechanism( registeredSaslMechanism.getValue() );
            }
        }
        SASLAuthentication.registerSASLMechanism( new PlainSaslMechanism( resource ) );
        SASLAuthentication.registerSASLMechanism( new DigestSaslMechanism( resource ) );

        rosterManager = new ConnectionCallback( connection );
        chatRoomManager = new ChatRoomManager( connection );
        messageSender = new MessageSender( connection );

        this.password = password;
    }

    public MessageSender messageSender;
    public ConnectionCallback rosterManager;
    public ChatRoomManager chatRoomManager;

    public XMPPTCPConnection connection;

    public final void connect()
    {
        // onConnecting fires on the caller's thread before the background attempt starts, so it
        // fires even when the connection is already up.
        if ( listener != null ) {
            listener.onConnecting();
        }

        // connect blocks on the network, which Android does not allow on the main thread. Failures
        // are printed and reported to the listener as a disconnect.
        new Thread() {
            @Override
            public final void run()
            {
                try {
                    // The guard makes a repeated call harmless at the transport level: an open
                    // connection is left as it is.
                    if ( !connection.isConnected() ) {
                        connection.connect();
                    }
                }
                catch ( final SmackException e ) {
                    e.printStackTrace();
                    // A connection that another connect() or login brought up first is no failure.
                    if ( listener != null && !connection.isConnected() ) {
                        listener.onDisconnected();
                    }
                }
                catch ( final IOException e ) {
                    e.printStackTrace();
                    // Unlike the SmackException branch, IO and XMPP failures always report a
                    // disconnect, without checking whether the connection came up anyway.
                    if ( listener != null ) {
                        listener.onDisconnected();
                    }
                }
                catch ( final XMPPException e ) {
                    e.printStackTrace();
                    if ( listener != null ) {
                        listener.onDisconnected();
                    }
                }
            }
        }.start();
    }

    public final void disconnect()
    {
        if ( listener != null ) {
            listener.onDisconnecting();
        }

        // onDisconnecting is reported at once. onDisconnected follows later through
        // connectionClosed, because the service stays registered as a connection listener.
        new Thread() {
            @Override
            public final void run()
            {
                connection.disconnect();
            }
        }.start();
    }

    @Override
    public boolean accept( final Stanza stanza )
    {
        // Accepting every stanza sends messages, presences and IQs alike to processPacket, and
        // StanzaRouter decides what each one becomes.
        return true;
    }

    @Override
    public void processPacket( final Stanza stanza ) throws SmackException.NotConnectedException
    {
        if ( listener != null ) {
            StanzaRouter.route( stanza, listener );
        }
    }

    @Override
    public void connected( final XMPPConnection connection )
    {
        if ( listener != null ) {
            // Smack reports this once the transport is open, before any login, so onAuthenticated
            // comes as a separate later event.
            listener.onConnected();
        }
    }

    @Override
    public void authenticated( final XMPPConnection connection, final boolean resumed )
    {
        if ( listener != null ) {
            listener.onAuthenticated( connection );
        }

        // The static token field of PlainSaslMechanism is copied after the listener has been told,
        // so the listener cannot read it through this field during onAuthenticated.
        this.token = PlainSaslMechanism.token;
    }

    @Override
    public void connectionClosed()
    {
        if ( listener != null ) {
            listener.onDisconnected();
        }
    }

    @Override
    public void connectionClosedOnError( final Exception e )
    {
        // A close whose message mentions "conflict", such as a conflict stream error, becomes
        // onConflict. Any other message, or a null one, becomes onDisconnected.
        if ( e.getMessage() != null && e.getMessage().contains( "conflict" ) ) {
            if ( listener != null ) {
                listener.onConflict();
            }
        }
        else {
            if ( listener != null ) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * The three reconnection callbacks do nothing, so the listener hears nothing about
     * reconnection attempts.
     */
    @Override
    public void reconnectingIn( final int seconds )
    {
    }

    @Override
    public void reconnectionSuccessful()
    {
    }

    @Override
    public void reconnectionFailed( final Exception e )
    {
    }
}
