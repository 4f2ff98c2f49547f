/*
 * Runs the XMPP chat connection as a bound, sticky Android service and turns the chat library's
 * callbacks into conversation rows, preference updates and app broadcasts. Creation registers
 * receivers for the sleep and state actions, for connectivity changes and for finished media
 * uploads, then configures the inherited connection with this object as its listener. Start
 * commands and the state broadcast connect, and the sleep broadcast disconnects. On connect it
 * logs in with a stored token or else with the stored number and password; on authentication it
 * saves the new token, copies group rooms into the groups provider and asks the archive for
 * messages using three stored timestamps that onMessageTimestamp keeps current. Incoming
 * one-to-one and group messages, membership events and subject changes are skipped when their
 * stanza id is already stored, and are otherwise written through DbIntentService.
 */
package com.selvarex.talk2.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.selvarex.net.ssl.PlainSaslMechanism;
import com.selvarex.services.ChatCallback;
import com.selvarex.services.ChatService;
import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.services.stanza.StanzaRouter;
import com.selvarex.talk2.TalkApplication;
import com.selvarex.talk2.common.receiver.ConnectivityBroadcastReceiver;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.LogoutHelper;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.common.util.SipStatusNotifier;
import com.selvarex.talk2.data.database.messages.KeyValuePair;
import com.selvarex.talk2.data.database.resolver.ConversationStore;
import com.selvarex.talk2.data.database.resolver.ConversationThreadStore;
import com.selvarex.talk2.data.database.resolver.GroupStore;
import com.selvarex.talk2.data.database.resolver.GroupsThreadStore;
import com.selvarex.talk2.data.database.provider.GroupsProvider;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ArchiveIQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * The service is its own ChatCallback, so events the inherited connection code raises come back to
 * the on-methods below, and it also assigns itself as the listener in onCreate.
 */
public class XmppService extends ChatService implements ChatCallback {
    public static final String TAG = XmppService.class.getSimpleName();

    /**
     * The same binder instance is returned to every bind request, so in-process clients all reach
     * this one service object.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Lets in-process clients get the running service directly from the IBinder passed to their
     * connection callback.
     */
    public final class LocalBinder extends Binder {
        public final XmppService service = XmppService.this;

        public XmppService getService() {
            return service;
        }
    }

    private AppPreferences prefs;

    /**
     * Set to the roster manager in onCreate once configure has run; it is public so that other
     * code can reach the roster's connection callbacks.
     */
    public ConnectionCallback connectionCallback;

    /**
     * Registered in onCreate and unregistered in onDestroy. The sleep action tears the connection
     * down, and the state-changed action reconnects.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.selvarex.talk2.utility.Constants.ACTION_SLEEP".equals(intent.getAction())) {
                disconnect();
            } else if ("com.selvarex.talk2.utility.Constants.ACTION_XMPP_STATE_CHANGED".equals(intent.getAction())) {
                connect();
            }
        }
    };

    private BroadcastReceiver connectivityReceiver = new ConnectivityBroadcastReceiver();

    /**
     * Built and registered in onCreate through LocalBroadcastManager, and removed the same way in
     * onDestroy, so it only ever sees broadcasts from inside this app.
     */
    private BroadcastReceiver uploadReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // Cached here because every login, token, tts and archive timestamp read or write below
        // goes through this preferences object.
        prefs = AppPreferences.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvarex.talk2.utility.Constants.ACTION_XMPP_STATE_CHANGED");
        intentFilter.addAction("com.selvarex.talk2.utility.Constants.ACTION_SLEEP");
        // Plain context registration, so onDestroy has to call unregisterReceiver for this
        // receiver and for the connectivity one.
        registerReceiver(stateReceiver, intentFilter);
        // Network changes reach only receivers registered at run time (Android 7 and later)
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        // Assigned before configure and before any login, because onConnected calls
        // listener.onError on an expired token and so relies on this being set.
        listener = this;
        // With the server setting, the XMPP server on that host takes plain connections
        configure(TalkApplication.host("chat.messenger.example"), "sip.messenger.example", "talk2", System.getProperty(TalkApplication.SERVER_SETTING) == null
                ? ConnectionConfiguration.SecurityMode.ifpossible : ConnectionConfiguration.SecurityMode.disabled, "archive.sip.messenger.example");
        // Read after configure, so it holds whatever roster manager configure left in place.
        connectionCallback = rosterManager;
        // Runs after the media upload service has put a file on the server. It sends the stored
        // remote URL as a chat or group message and records the outgoing row as unsent; the row is
        // later marked sent through updateTimestamp when a delivery status or the group's own echo
        // arrives.
        uploadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // All eight values come from the upload broadcast extras. A missing extra reads as
                // null and is passed on unchanged.
                String messageType = intent.getStringExtra(MediaUploadIntentService.MESSAGE_TYPE);
                String packetId = intent.getStringExtra(MediaUploadIntentService.PACKET_ID);
                String remoteUrl = intent.getStringExtra(MediaUploadIntentService.REMOTE_URL);
                String localUrl = intent.getStringExtra(MediaUploadIntentService.LOCAL_URL);
                String jid = intent.getStringExtra(MediaUploadIntentService.JID);
                String timeStamp = intent.getStringExtra(MediaUploadIntentService.TIME_STAMP);
                String mimeType = intent.getStringExtra(MediaUploadIntentService.MIME_TYPE);
                String attachmentType = intent.getStringExtra(MediaUploadIntentService.ATTACHMENT_TYPE);

                // Looked up for every upload, but only the group branches store it, as the row's
                // group name.
                String subject = GroupStore.getDisplayName(context, jid);


                //send into stream
                if (Message.Type.chat.toString().equals(messageType) && rosterManager != null) {
                    // Only image and audio attachment types are handled. Any other type, or a
                    // message type other than chat or vgc, sends nothing and stores nothing.
                    if ("image_message".equals(attachmentType)) {
                        rosterManager.sendImageMessage(packetId, remoteUrl, localUrl, jid, mimeType,
                                AppPreferences.getInstance(context).getInputNumber());
                        // The image row keeps both the local and the remote URL and points its
                        // thumbnail at download/thumb/<packetId>.jpeg under external storage. For
                        // a packet id of abc that gives .../download/thumb/abc.jpeg.
                        DbIntentService.addConversationThread(context, packetId, null,
                                jid, "unsent", "end", "outgoing", null,
                                "image_message", localUrl, remoteUrl,
                                Message.Type.chat.toString(), null, Environment.getExternalStorageDirectory()+"/download/thumb/"+packetId+".jpeg");
                    } else if ("audio_message".equals(attachmentType)) {
                        // Unlike the image case, the stored local path is not passed to
                        // sendAudioMessage, and the row has no thumbnail.
                        rosterManager.sendAudioMessage(packetId, remoteUrl, jid, mimeType,
                                AppPreferences.getInstance(context).getInputNumber());
                        DbIntentService.addConversationThread(context, packetId, null, jid, "unsent",
                                "end", "outgoing", null, "audio_message",
                                localUrl, remoteUrl, Message.Type.chat.toString(), null, null);
                    }
                } else if ("vgc".equals(messageType) && chatRoomManager != null) {
                    // Group uploads go through chatRoomManager and carry the vgc type, and their
                    // rows also store the group subject looked up above.
                    if ("image_message".equals(attachmentType)) {
                        chatRoomManager.sendImageMessage(packetId, remoteUrl, localUrl, jid, mimeType,
                                AppPreferences.getInstance(context).getInputNumber());
                        DbIntentService.addConversationThread(context, packetId, null, jid, "unsent", "end",
                                "outgoing", null, "image_message", localUrl, remoteUrl,
                                "vgc", subject, Environment.getExternalStorageDirectory()+"/download/thumb/"+packetId+".jpeg");
                    } else if ("audio_message".equals(attachmentType)) {
                        chatRoomManager.sendAudioMessage(packetId, remoteUrl, jid, mimeType,
                                AppPreferences.getInstance(context).getInputNumber());
                        DbIntentService.addConversationThread(context, packetId, null, jid,
                                "unsent", "end", "outgoing", null,
                                "audio_message", localUrl, remoteUrl,
                                "vgc", subject, null);
                    }
                }
            }
        };
        // The action string has to match the one the upload service broadcasts locally, or
        // uploadReceiver never fires.
        IntentFilter uploadFilter = new IntentFilter();
        uploadFilter.addAction("upload_event_broadcast");
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, uploadFilter);

    }

    @Override
    public void onDestroy() {
        // Each receiver registered in onCreate is removed before the superclass shuts the
        // connection code down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        unregisterReceiver(stateReceiver);
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder; this service defines no other IPC interface.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reconnect only when the connection is not both connected and
        // authenticated, so a healthy session is left alone.
        if (connection.isConnected() && connection.isAuthenticated()) {
            Logger2.logVerbose(TAG);
        } else {
            Logger2.logVerbose(TAG);
            connect();
        }

        // Asks Android to recreate the service after it is killed; the recreated service runs
        // onStartCommand again and so reconnects.
        return START_STICKY;
    }

    @Override
    public final void onConnecting() {
        Logger2.logVerbose(TAG);
    }

    @Override
    public final void onConnected() {
        // A non-empty stored token selects the token login. Otherwise the number and password
        // login runs instead.
        if (!TextUtils.isEmpty(prefs.getXmppXYapToken())) {
            String xyapToken = prefs.getXmppXYapToken();
            String phoneNumber = prefs.getInputNumber();
            Logger2.logVerbose(TAG);
            // Only the X-YAP-TOKEN SASL mechanism is left allowed, so the token is offered through
            // that mechanism and not sent as a PLAIN password.
            SASLAuthentication.blacklistSASLMechanism("PLAIN");
            SASLAuthentication.blacklistSASLMechanism("X-SKEY-TOKEN");
            SASLAuthentication.unBlacklistSASLMechanism("X-YAP-TOKEN");
            try {
                // The stored input number is the username, the token is the secret and the
                // resource is talk2. A successful login leads to onAuthenticated.
                connection.login(phoneNumber, xyapToken, "talk2");
            } catch (XMPPException e) {
                e.printStackTrace();
                if (e instanceof SASLErrorException) {
                    SASLErrorException saslFailed = (SASLErrorException) e;
                    if (saslFailed.getSASLFailure() != null) {
                        SASLError error = saslFailed.getSASLFailure().getSASLError();
                        // Only an expired-credentials SASL failure triggers recovery: onError
                        // clears the token and retries with the number and password. Other
                        // failures are printed and then ignored.
                        if (SASLError.credentials_expired == error) {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }
                }
            } catch (SmackException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Reached when no token has been stored yet, or after onError has cleared it.
            loginWithSipCredentials();
        }
        // Set after either login attempt has returned, whether or not the login succeeded.
        SipStatusNotifier.getInstance(this).setXmppConnected(true);
    }

    @Override
    public final void onDisconnected() {
        // Both disconnect callbacks clear the same connected flag that onConnected and
        // onAuthenticated set.
        SipStatusNotifier.getInstance(this).setXmppConnected(false);
    }

    @Override
    public final void onDisconnecting() {
        SipStatusNotifier.getInstance(this).setXmppConnected(false);
    }

    @Override
    public final void onAuthenticated(XMPPConnection connection) {
        Logger2.logVerbose(TAG);
        Logger2.logVerbose(TAG);

        // The static token field of the PLAIN mechanism class is read as the new token, so the
        // next onConnected uses the token login.
        prefs.setXmppXYapToken(PlainSaslMechanism.token);
        try {
            // A tts value that does not parse as an int is logged and skipped, and the earlier
            // xmpp_tts value is kept.
            prefs.sharedPreferences.edit().putInt("xmpp_tts", Integer.parseInt(PlainSaslMechanism.tts)).commit();
        } catch (NumberFormatException e) {
            Logger2.logVerbose(TAG);
        }

        // Runs before the authenticated broadcast is sent, so group names are in the provider when
        // receivers react to it.
        syncGroups();
        
        SipStatusNotifier.getInstance(this).setXmppConnected(true);
        // Starts the resend service and then tells the rest of the app that the session is
        // authenticated.
        startService(new Intent(this, ResendMessageIntentService.class));
        sendBroadcast(new Intent("com.selvarex.talk2.utility.Constants.ACTION_XMPP_AUTHENTICATED"));


        //authenticated , do delayed sync,
        String lastArchiveMessageMs = prefs.getXmppLastArchiveMessage();
        String lastRealMessageMs = prefs.getXmppLastRealMessage();
        String firstRealMessageMs = prefs.getXmppFirstRealMessage();

        // All three comparisons below use these values and the strings read above, so a write made
        // by one block is not seen by the blocks after it. Each stored value has to parse as a
        // number, or Double.valueOf throws.
        double lastArchiveMessageNum = Double.valueOf(lastArchiveMessageMs);
        double lastRealMessageNum = Double.valueOf(lastRealMessageMs);
        double firstRealMessageNum = Double.valueOf(firstRealMessageMs);

        // A zero archive marker becomes the current time in seconds. The next block overwrites it
        // whenever the first-real marker is zero as well.
        if (lastArchiveMessageMs.equals("0")) {
            //make it so that it starts to fetch from now
            String nowSeconds = String.valueOf(System.currentTimeMillis() / 1000);
            prefs.setXmppLastArchiveMessage(nowSeconds);
        }
        // Both markers take the last real timestamp. With archive 0, first 0 and last 500, the
        // archive marker becomes 500, not now. When all three are 0, it returns to 0.
        if (firstRealMessageMs.equals("0") && lastArchiveMessageMs.equals("0")) {
            //overwrite both
            prefs.setXmppFirstRealMessage(lastRealMessageMs);
            prefs.setXmppLastArchiveMessage(lastRealMessageMs);
        }

        // The first-real marker is raised to the archive marker when it is unset or lower than it.
        // With archive 900, first 300 and last 800, first becomes 900.
        if ((firstRealMessageMs.equals("0") && !lastArchiveMessageMs.equals("0")) || lastArchiveMessageNum > firstRealMessageNum ) {
            //overwrite firstRealMessage
            prefs.setXmppFirstRealMessage(lastArchiveMessageMs);
        }
        // This runs last, so it can override the previous block. With archive 900, first 1000 and
        // last 800, the previous block does nothing and first becomes 800.
        if (firstRealMessageNum > lastRealMessageNum && !lastRealMessageMs.equals("0")) {
            prefs.setXmppFirstRealMessage(lastRealMessageMs);
        }




        // The stored values are read back so that the request carries the values after
        // normalisation, not the local copies.
        String lastSaved = prefs.getXmppLastArchiveMessage();
        String firstRealSaved = prefs.getXmppFirstRealMessage();
        String lastRealSaved = prefs.getXmppLastRealMessage();
        // The request carries the archive marker, the first-real marker and the last-real marker,
        // in that order.
        ArchiveIQ iq = new ArchiveIQ(lastSaved, firstRealSaved, lastRealSaved);
        // The request is addressed to the inherited password value when it is non-empty, and to a
        // fixed fallback archive address otherwise.
        if (!TextUtils.isEmpty(password)) {
            iq.setTo(password);
        } else {
            iq.setTo("archive.fallback.example");
        }
        iq.setStanzaId(null);
        try {
            // A dropped connection only prints the stack trace, and the archive request is not
            // retried until the next authentication.
            this.connection.sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every room listed on the group service into the groups provider, keyed by the room
     * JID. The handlers call it on demand whenever a group's display name is missing locally.
     */
    private void syncGroups() {
        // A null room list leaves the provider unchanged.
        List<String> rooms = chatRoomManager.getRooms("vgc.messenger.example");
        if (rooms != null) {
            for (String jid : rooms) {
                Logger2.logVerbose(TAG);
                RoomInfo info = chatRoomManager.getRoomInfo(jid);
                // Rooms whose info cannot be fetched are skipped, so they get no provider row and
                // no name update.
                if (info != null) {
                    String subject = chatRoomManager.getSubject(jid, info);
                    Logger2.logVerbose(TAG);
                    // The pair is built from the JID and subject only. The owner column is written
                    // only when the pair's extra value is non-null.
                    KeyValuePair group = new KeyValuePair(jid, subject);
                    ContentValues values = new ContentValues();
                    if (group.key != null) {
                        values.put("_id", group.key);
                    }
                    if (group.value != null) {
                        values.put("display_name", group.value);
                    }
                    if (group.extra != null) {
                        values.put("owner", group.extra);
                    }
                    // One insert per room; what a repeated _id does is up to the groups provider.
                    getContentResolver().insert(GroupsProvider.CONTENT_URI, values);
                    // Conversation rows that already exist for the room are renamed to the current
                    // subject.
                    ConversationStore.updateGroupName(this, jid, subject);
                }
            }
        }
    }

    @Override
    public final void onConflict() {
        // A login conflict clears the token and logs the user out, instead of retrying as onError
        // does.
        prefs.setXmppXYapToken(null);
        LogoutHelper.logout(this, true);
    }

    @Override
    public final void onError() {
        // Clears the token first so that a later onConnected also takes the number and password
        // path.
        prefs.setXmppXYapToken(null);
        loginWithSipCredentials();
    }

    @Override
    public final void onMessageTimestamp(String source, String timestamp) {
        // Empty timestamps are ignored. A null source marks a live message, and the source archive
        // marks a message from the archive; any other source is ignored.
        if (!TextUtils.isEmpty(timestamp)) {
            // The first live timestamp only fills the first-real marker while it is 0. Later ones
            // overwrite the last-real value, which onAuthenticated reads back.
            if (source == null) {//real
                if (prefs.getXmppFirstRealMessage().equals("0")) {
                    prefs.setXmppFirstRealMessage(timestamp);
                } else {
                    // Written straight to the shared preferences key and committed synchronously.
                    prefs.sharedPreferences.edit().putString("xmpp_last_real_message", timestamp).commit();
                }
            } else if ("archive".equals(source)) {//archive
                // Each archived timestamp replaces the previous one, so the marker holds whichever
                // one came last, not the largest.
                prefs.setXmppLastArchiveMessage(timestamp);
            }
        }
    }

    @Override
    public final void onErrorMessage(Message message) {
        // Only subscription_required is handled; every other error condition is ignored.
        XMPPError error = message.getError();
        XMPPError.Condition c = error.getCondition();
        if (c == XMPPError.Condition.subscription_required) {
            Intent i = new Intent();
            i.setAction("com.selvarex.talk2.utility.Constants.ACTION_EMPTY_SMS_BALANCE");
            sendBroadcast(i);
            // The app is told the balance is empty, and the message with this stanza id is marked
            // failed with the message's timestamp.
            DbIntentService.updateTimestamp(this, message.getStanzaId(), StanzaRouter.getTS(message), "failed");
        }
    }

    /**
     * A message counts as seen only when its bare JID equals the session key currently open in the
     * app. With no open session, everything is unread.
     */
    private static String getReadState(String jid) {
        String readState = "unread";
        if (TalkApplication.activeSessionKey != null && TalkApplication.activeSessionKey.equals(jid)) {
            readState = "seen";
        }
        return readState;
    }

    @Override
    public final void onTextMessage(Message message, boolean isArchived) {
        // The bare JID drops the resource: a@host/phone becomes a@host. The sender id stored below
        // is the part before the at sign, here a.
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);
        Logger2.logVerbose(TAG);
        // Archived copies are never stored by this handler, and live messages whose stanza id
        // already has a row are skipped as duplicates.
        if (!isArchived) {
            if (!ConversationThreadStore.hasTag(this, message.getStanzaId())) {
                //insert message
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                // The row stores the sender id, the bare JID, the read state, the router's
                // timestamp, the incoming direction and the body as a chat text_message.
                DbIntentService.addConversationThread(this, message.getStanzaId(),
                        message.getFrom().split("@")[0], message.getFrom().split("/")[0],
                        readState, StanzaRouter.getTS(message), "incoming", message.getBody(), "text_message",
                        null, null, Message.Type.chat.toString(), null, null);
                Analytics.logMessageReceived(Message.Type.chat.toString(), "text_message");
            }
        }
    }

    @Override
    public final void onMediaMessage(Message message, FormField field, boolean isArchived) {
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);
        if (!isArchived) {
            if (!ConversationThreadStore.hasTag(this, message.getStanzaId())) {
                //insert message
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                // Kept when the field has no values. This default contains neither audio nor
                // image, so such a message stores nothing.
                String type = "unkown/imakuni";
                String uriValue = "";
                // Only the last value survives the loop, and the type is the field label. Two
                // values u1 and u2 labelled image/png store u2 as an image.
                Iterator<String> uris = field.getValues().iterator();
                while (uris.hasNext()) {
                    type = field.getLabel();
                    uriValue = uris.next();
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                }
                // The kind is picked by a substring of the label: audio is checked before image. A
                // null or empty label, or any other label, stores nothing.
                if (!TextUtils.isEmpty(type) && type.contains("audio")) {
                    DbIntentService.addConversationThread(this, message.getStanzaId(),
                            message.getFrom().split("@")[0], message.getFrom().split("/")[0],
                            readState, StanzaRouter.getTS(message), "incoming", message.getBody(), "audio_message",
                            null, uriValue, Message.Type.chat.toString(), null, null);
                    Analytics.logMessageReceived(Message.Type.chat.toString(), "audio_message");
                } else if (!TextUtils.isEmpty(type) && type.contains("image")) {
                    // The thumbnail path is derived from the incoming stanza id, the same way
                    // outgoing uploads derive theirs from the packet id.
                    String thumbFileName = Environment.getExternalStorageDirectory()+ "/download/thumb/"+message.getStanzaId()+".jpeg";
                    DbIntentService.addConversationThread(this, message.getStanzaId(),
                            message.getFrom().split("@")[0], message.getFrom().split("/")[0],
                            readState, StanzaRouter.getTS(message), "incoming", message.getBody(), "image_message",
                            null, uriValue, Message.Type.chat.toString(), null, thumbFileName);
                    Analytics.logMessageReceived(Message.Type.chat.toString(), "image_message");
                }
            }
        }
    }

    /**
     * receives form fields
     * receives "contacts" for forms
     */
    @Override
    public final void onContactMessage(Message message, List<FormField> list, boolean isArchived) {
        // The sender and read state are worked out exactly as for text messages.
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);
        if (!isArchived) {
            if (!ConversationThreadStore.hasTag(this, message.getStanzaId())) {
                //insert message
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                // All values from all fields are joined with [] in order. Fields with values a and
                // b, then c, give a[]b[]c. An empty value can be replaced by the next one, since
                // the emptiness check restarts the join.
                String value = "";
                for (int idx = 0; idx < list.size(); idx++) {
                    FormField formField = list.get(idx);
                    List<String> values = formField.getValues();
                    for (int referenceIdx = 0; referenceIdx < values.size(); referenceIdx++) {
                        Logger2.logVerbose(TAG);
                        if (TextUtils.isEmpty(value)) {
                            value = values.get(referenceIdx);
                        } else {
                            value += "[]" + values.get(referenceIdx);
                        }
                    }
                }
                // The joined string is stored as the message body, typed contact_message.
                DbIntentService.addConversationThread(this, message.getStanzaId(),
                        message.getFrom().split("@")[0], message.getFrom().split("/")[0],
                        readState, StanzaRouter.getTS(message), "incoming", value, "contact_message",
                        null, null, Message.Type.chat.toString(), null, null);
                Analytics.logMessageReceived(Message.Type.chat.toString(), "contact_message");
            }
        }
    }

    @Override
    public final void onLocationMessage(Message message, FormField field, boolean isArchived) {
        // The read state and duplicate check follow the text handler.
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);
        if (!isArchived) {
            if (!ConversationThreadStore.hasTag(this, message.getStanzaId())) {
                //insert message
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                Logger2.logVerbose(TAG);
                // Only the field's last value is kept as the body. A field with no values stores
                // an empty body.
                String value = "";
                List<String> values = field.getValues();
                for (int idx = 0; idx < values.size(); idx++) {
                    value = values.get(idx);
                    Logger2.logVerbose(TAG);
                }
                DbIntentService.addConversationThread(this, message.getStanzaId(),
                        message.getFrom().split("@")[0], message.getFrom().split("/")[0],
                        readState, StanzaRouter.getTS(message), "incoming", value, "location_message",
                        null, null, Message.Type.chat.toString(), null, null);
                Analytics.logMessageReceived(Message.Type.chat.toString(), "location_message");
            }
        }
    }


    @Override
    public final void onGroupTextMessage(Message message, boolean isArchived) {
        // Group messages arrive from room@host/nick. The part before the slash names the group,
        // and the nick after it is compared with this user's number.
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);

        // When the nick equals the stored input number, the message is the server's echo of this
        // user's own send. That echo marks the existing row sent, and no new row is inserted.
        if (!isArchived) {
            //i am sending a message
            //update time stamp
            if (AppPreferences.getInstance(this).getInputNumber().equals(message.getFrom().split("/")[1])) {
                DbIntentService.updateTimestamp(this, message.getStanzaId(),
                        StanzaRouter.getTS(message), "sent");
            } else {
                //i am receiving a message from someone else
                if (!GroupsThreadStore.hasTag(this, message.getStanzaId())) {
                    //insert message
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    // New stanza ids only. A missing group name triggers a full syncGroups and one
                    // more lookup, which can still come back empty.
                    String name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
                    if (TextUtils.isEmpty(name)) {
                        syncGroups();
                        name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
                    }
                    // For groups, the sender stored is the nick after the slash, not the part
                    // before the at sign that one-to-one rows use.
                    DbIntentService.addConversationThread(this, message.getStanzaId(),
                            message.getFrom().split("/")[1], message.getFrom().split("/")[0],
                            readState, StanzaRouter.getTS(message), "incoming", message.getBody(), "text_message",
                            null, null, "vgc", name, null);
                    Analytics.logMessageReceived("vgc", "text_message");
                }
            }
        }
    }

    @Override
    public final void onGroupMediaMessage(Message message, FormField field, boolean isArchived) {
        // The read state is based on the group JID, so any message in the group currently open is
        // stored as seen.
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);

        // As for group text, the server's echo of this user's own message only marks the row sent.
        if (!isArchived) {
            //i am sending a message
            //update time stamp
            if (AppPreferences.getInstance(this).getInputNumber().equals(message.getFrom().split("/")[1])) {
                DbIntentService.updateTimestamp(this, message.getStanzaId(),
                        StanzaRouter.getTS(message), "sent");
            } else {
                //i am receiving a message from someone else
                if (!GroupsThreadStore.hasTag(this, message.getStanzaId())) {
                    //insert message
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);

                    // Resolves the group name before the row is written, syncing rooms once if it
                    // is missing.
                    String name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
                    if (TextUtils.isEmpty(name)) {
                        syncGroups();
                        name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
                    }
                    Logger2.logVerbose(TAG);
                    // The media type is chosen as in onMediaMessage: the last value wins, and
                    // labels without audio or image store nothing.
                    String type = "unkown/imakuni";
                    String uriValue = "";
                    Iterator<String> uris = field.getValues().iterator();
                    while (uris.hasNext()) {
                        type = field.getLabel();
                        uriValue = uris.next();
                        Logger2.logVerbose(TAG);
                        Logger2.logVerbose(TAG);
                    }
                    if (!TextUtils.isEmpty(type) && type.contains("audio")) {
                        DbIntentService.addConversationThread(this, message.getStanzaId(),
                                message.getFrom().split("/")[1], message.getFrom().split("/")[0],
                                readState, StanzaRouter.getTS(message), "incoming", message.getBody(), "audio_message",
                                null, uriValue, "vgc", name, null);
                        Analytics.logMessageReceived("vgc", "audio_message");
                    } else if (!TextUtils.isEmpty(type) && type.contains("image")) {
                        String thumbFileName = Environment.getExternalStorageDirectory()+ "/download/thumb/"+message.getStanzaId()+".jpeg";
                        DbIntentService.addConversationThread(this, message.getStanzaId(),
                                message.getFrom().split("/")[1], message.getFrom().split("/")[0],
                                readState, StanzaRouter.getTS(message), "incoming", message.getBody(), "image_message",
                                null, uriValue, "vgc", name, thumbFileName);
                        Analytics.logMessageReceived("vgc", "image_message");
                    }
                }
            }
        }
    }

    /**
     * receives form fields
     * receives "contacts" for forms
     */
    @Override
    public final void onGroupContactMessage(Message message, List<FormField> list, boolean isArchived) {
        // The group variant of onContactMessage, with the same own-echo and duplicate rules as
        // group text.
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);

        // An echo of this user's own contact message is only marked sent.
        if (!isArchived) {
            //i am sending a message
            //update time stamp
            if (AppPreferences.getInstance(this).getInputNumber().equals(message.getFrom().split("/")[1])) {
                DbIntentService.updateTimestamp(this, message.getStanzaId(),
                        StanzaRouter.getTS(message), "sent");
            } else {
                //i am receiving a message from someone else
                if (!GroupsThreadStore.hasTag(this, message.getStanzaId())) {
                    //insert message
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);

                    String name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
                    if (TextUtils.isEmpty(name)) {
                        syncGroups();
                        name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
                    }
                    // Values are joined with [] across all fields, exactly as in onContactMessage.
                    String value = "";
                    for (int idx = 0; idx < list.size(); idx++) {
                        FormField formField = list.get(idx);
                        List<String> values = formField.getValues();
                        for (int referenceIdx = 0; referenceIdx < values.size(); referenceIdx++) {
                            Logger2.logVerbose(TAG);
                            if (TextUtils.isEmpty(value)) {
                                value = values.get(referenceIdx);
                            } else {
                                value += "[]" + values.get(referenceIdx);
                            }
                        }
                    }
                    DbIntentService.addConversationThread(this, message.getStanzaId(),
                            message.getFrom().split("/")[1], message.getFrom().split("/")[0],
                            readState, StanzaRouter.getTS(message), "incoming", value, "contact_message",
                            null, null, "vgc", name, null);
                    Analytics.logMessageReceived("vgc", "contact_message");
                }
            }
        }
    }

    @Override
    public final void onGroupLocationMessage(Message message, FormField field, boolean isArchived) {
        // The group variant of onLocationMessage.
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);

        // An echo of this user's own location message is only marked sent.
        if (!isArchived) {
            //i am sending a message
            //update time stamp
            if (AppPreferences.getInstance(this).getInputNumber().equals(message.getFrom().split("/")[1])) {
                DbIntentService.updateTimestamp(this, message.getStanzaId(),
                        StanzaRouter.getTS(message), "sent");
            } else {
                //i am receiving a message from someone else
                if (!GroupsThreadStore.hasTag(this, message.getStanzaId())) {
                    //insert message
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);
                    Logger2.logVerbose(TAG);

                    String name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
                    if (TextUtils.isEmpty(name)) {
                        syncGroups();
                        name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
                    }

                    // As in the one-to-one case, only the last value of the field becomes the
                    // body.
                    String value = "";
                    List<String> values = field.getValues();
                    for (int idx = 0; idx < values.size(); idx++) {
                        value = values.get(idx);
                        Logger2.logVerbose(TAG);
                    }
                    DbIntentService.addConversationThread(this, message.getStanzaId(),
                            message.getFrom().split("/")[1], message.getFrom().split("/")[0],
                            readState, StanzaRouter.getTS(message), "incoming", value, "location_message",
                            null, null, "vgc", name, null);
                    Analytics.logMessageReceived("vgc", "location_message");
                }
            }
        }
    }

    @Override
    public final void onMemberJoined(Presence presence, String groupJid, String fromJid) {
        // The read state uses groupJid and not the presence sender, matching getReadState for the
        // group.
        String readState = "unread";
        if (TalkApplication.activeSessionKey != null
                && TalkApplication.activeSessionKey.equals(groupJid)) {
            readState = "seen";
        }
        // The name is looked up before the duplicate check, but syncGroups only runs for a new
        // stanza id.
        String name = GroupStore.getDisplayName(this, groupJid);
        if (!GroupsThreadStore.hasTag(this, presence.getStanzaId())) {
            if (TextUtils.isEmpty(name)) {
                syncGroups();
                name = GroupStore.getDisplayName(this, groupJid);
            }
            Logger2.logVerbose("VGC");
            // The presence timestamp is cut at its first dot: 1500.25 becomes 1500. The body is
            // null, and the event type is stored in the message-kind column.
            DbIntentService.addConversationThread(this, presence.getStanzaId(),
                    fromJid.split("@")[0], groupJid,
                    readState, StanzaRouter.getTS(presence).split("\\.")[0], "incoming", null, "group_event_joined",
                    null, null, "vgc", name, null);

            // Only this user's own join is broadcast as a membership change, keyed by the group
            // JID.
            if (AppPreferences.getInstance(this).getInputNumber().equals(fromJid.split("@")[0])) {
                Intent i = new Intent("group_event_broadcast");
                i.putExtra("key_group_event_broadcast_action", "value_group_event_boradcast_action_membership_changed");
                i.putExtra("key_group_event_broadcast_group_jid", groupJid);
                sendBroadcast(i);
            }
        }
    }

    @Override
    public final void onMemberLeft(Presence presence, String groupJid, String fromJid) {
        storeMembershipEvent(presence, groupJid, fromJid, "group_event_left");
    }

    @Override
    public final void onMemberRemoved(Presence presence, String groupJid, String fromJid) {
        storeMembershipEvent(presence, groupJid, fromJid, "group_event_removed");
    }

    /**
     * Stores a member's leave or removal as a group event; when the member is this user, the group
     * is deleted and the membership change broadcast.
     */
    private void storeMembershipEvent(Presence presence, String groupJid, String fromJid, String eventType) {
        String readState = "unread";
        if (TalkApplication.activeSessionKey != null
                && TalkApplication.activeSessionKey.equals(groupJid)) {
            readState = "seen";
        }
        String name = GroupStore.getDisplayName(this, groupJid);
        // Duplicate presences are skipped using the same group thread check as group messages.
        if (!GroupsThreadStore.hasTag(this, presence.getStanzaId())) {
            if (TextUtils.isEmpty(name)) {
                syncGroups();
                name = GroupStore.getDisplayName(this, groupJid);
            }
            Logger2.logVerbose("VGC");
            DbIntentService.addConversationThread(this, presence.getStanzaId(),
                    fromJid.split("@")[0], groupJid,
                    readState, StanzaRouter.getTS(presence).split("\\.")[0], "incoming", null, eventType,
                    null, null, "vgc", name, null);
            // Only this user's own leave or removal deletes the local group row. It is done after
            // the event row has been queued, and the change is then broadcast.
            if (AppPreferences.getInstance(this).getInputNumber().equals(fromJid.split("@")[0])) {
                //delete group
                GroupStore.deleteGroup(this, groupJid);
                Intent i = new Intent("group_event_broadcast");
                i.putExtra("key_group_event_broadcast_action", "value_group_event_boradcast_action_membership_changed");
                i.putExtra("key_group_event_broadcast_group_jid", groupJid);
                sendBroadcast(i);
            }
        }
    }

    @Override
    public final void onGroupSubjectChanged(Message message) {
        // Uses the same bare-JID read state as group messages.
        String partner = message.getFrom().split("/")[0];
        String readState = getReadState(partner);
        // Rooms are always synced first, so the name looked up next already reflects the new
        // subject.
        syncGroups();
        String name = GroupStore.getDisplayName(this, message.getFrom().split("/")[0]);
        Logger2.logVerbose("VGC");
        // A repeated stanza id gets neither a row nor a broadcast, though the room sync above has
        // already run.
        if (!GroupsThreadStore.hasTag(this, message.getStanzaId())) {
            DbIntentService.addConversationThread(this, message.getStanzaId(), message.getFrom().split("/")[1],
                    message.getFrom().split("/")[0], readState, StanzaRouter.getTS(message), "incoming", message.getSubject(),
                    "group_event_change_subject", null, null, "vgc", name, null);
            // The subject-changed broadcast carries the group JID, so listeners can refresh that
            // one group.
            Intent i = new Intent("group_event_broadcast");
            i.putExtra("key_group_event_broadcast_action", "value_group_event_boradcast_action_subject_changed");
            i.putExtra("key_group_event_broadcast_group_jid", message.getFrom().split("/")[0]);
            sendBroadcast(i);
        }
    }

    @Override
    public final void onMessageStatus(Message message) {
        Logger2.logVerbose(TAG);
        Logger2.logVerbose(TAG);
        Logger2.logVerbose(TAG);
        Logger2.logVerbose(TAG);
        Logger2.logVerbose(TAG);
        // StanzaRouter sorts the receipt into one of five outcomes, and each outcome updates the
        // message with this stanza id.
        switch (StanzaRouter.classifyEvent(message)) {
            case DELIVERED:
                Analytics.logEvent("MSG-DELIVERED");
                Logger2.logVerbose(TAG);
                // A delivery receipt sets status sent together with the receipt's timestamp.
                DbIntentService.updateTimestamp(this, message.getStanzaId(), StanzaRouter.getTS(message), "sent");
                break;
            case SEEN:
                Logger2.logVerbose(TAG);
                // A read receipt marks the thread seen and passes the timestamp to
                // updateDeliveredMessages.
                DbIntentService.updateThreadStatus(this, message.getStanzaId(), "seen");
                DbIntentService.updateDeliveredMessages(this, message.getStanzaId(), StanzaRouter.getTS(message));
                break;
            case SENT_OFFLINE:
                Logger2.logVerbose(TAG);
                // Offline and SMS fallbacks keep their own status strings, which makes them
                // distinct from plain sent.
                DbIntentService.updateTimestamp(this, message.getStanzaId(), StanzaRouter.getTS(message), "sent_offline");
                break;
            case SENT_AS_SMS:
                Logger2.logVerbose(TAG);
                DbIntentService.updateTimestamp(this, message.getStanzaId(), StanzaRouter.getTS(message), "sent_as_sms");
                break;
            // Unclassified receipts change nothing.
            case UNKNOWN:
                Logger2.logVerbose(TAG);
                break;
        }
    }

    @Override
    public final void onChatState(Message message) {
        Logger2.logVerbose(TAG);
        // This extension is built only to get the chat state namespace. The element name found
        // under that namespace is the sender's current state.
        ChatStateExtension composing = new ChatStateExtension(ChatState.composing);
        try {
            // When the message has no extension in that namespace, this line throws
            // NullPointerException, which is caught below, so nothing is broadcast.
            String state = message.getExtension(composing.getNamespace()).getElementName();
            // Only chat-type messages whose sender has a resource are considered. The broadcast
            // carries the bare JID.
            if (message.getType() == Message.Type.chat && message.getFrom().contains("/")) {
                String from = message.getFrom().split("/")[0];
                Intent intent;
                // Composing sends state 1 and paused sends state 0. Any other chat state, such as
                // active, sends no broadcast.
                if (ChatState.composing.toString().equals(state)) {
                    intent = new Intent("chat_state_broadcast");
                    intent.putExtra("key_chat_state_broadcast_jid", from);
                    intent.putExtra("key_chat_state_broadcast_state", 1);
                    sendBroadcast(intent);
                } else if (ChatState.paused.toString().equals(state)) {
                    intent = new Intent("chat_state_broadcast");
                    intent.putExtra("key_chat_state_broadcast_jid", from);
                    intent.putExtra("key_chat_state_broadcast_state", 0);
                    sendBroadcast(intent);
                }
            }
        } catch (NullPointerException e) {
        }
    }


    /**
     * Logs in with the stored input number and password under resource talk2. onConnected calls it
     * when no token is stored, and onError calls it after clearing an expired one.
     */
    public final void loginWithSipCredentials() {
        String username = prefs.getInputNumber();
        // This local value is the stored SIP password, and it shadows the inherited password that
        // onAuthenticated uses to address the archive request.
        String password = prefs.getPassword();
        Logger2.logVerbose(TAG);
        // When either value is null, no login is attempted and the connection stays
        // unauthenticated.
        if ((username != null) && (password != null)) {
            // This is the reverse of the token path: the token mechanisms are blocked and PLAIN is
            // allowed, so the password is sent with PLAIN.
            SASLAuthentication.blacklistSASLMechanism("X-YAP-TOKEN");
            SASLAuthentication.blacklistSASLMechanism("X-SKEY-TOKEN");
            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
            try {
                connection.login(username, password, "talk2");
            } catch (XMPPException e) {
                e.printStackTrace();
                if (e instanceof SASLErrorException) {
                    SASLErrorException saslFailed = (SASLErrorException) e;
                    if (saslFailed.getSASLFailure() != null) {
                        SASLError error = saslFailed.getSASLFailure().getSASLError();
                        if (SASLError.not_authorized == error) {

                        }
                    }
                }
            } catch (SmackException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
