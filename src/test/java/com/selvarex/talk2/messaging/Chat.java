package com.selvarex.talk2.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import android.widget.EditText;

import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.database.provider.ConversationThreadProvider;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.NetworkHost;
import com.selvarex.talk2.host.Users;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Users for the messaging tests: each signs in at the web stand-in, which gives them an account on prosody. */
final class Chat {

    static final String DOMAIN = Users.XMPP_DOMAIN;

    private Chat() {}

    static String jid(String number) {
        return number + "@" + DOMAIN;
    }

    /** The app's user, signed in as the sign-in screens leave it, with buddy as a matched buddy. */
    static AppPreferences signIn(String number, String buddy) {
        AppPreferences prefs = Users.signedIn(number);
        prefs.prefs.edit().putStringSet("buddy_matched_numbers", Collections.singleton(buddy)).commit();
        return prefs;
    }

    /** A second signed-in user on another phone: a plain Smack connection to the same server. */
    static XMPPTCPConnection peer(String number) throws Exception {
        return Users.phone(number);
    }

    /** The thread screen with that number, opened as a row of the conversation list opens it. */
    static ConversationThreadFragmentActivity openThread(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationThreadFragmentActivity.class)
                .putExtra("jid", jid(number)).putExtra("extra_conversation_type", "chat");
        return (ConversationThreadFragmentActivity) Host.launch(intent);
    }

    /** The app's user signed in (see signIn), on the thread with other, once XMPP has logged in. */
    static ConversationThreadFragmentActivity loggedInThread(String number, String buddy, String other) {
        signIn(number, buddy);
        ConversationThreadFragmentActivity thread = openThread(other);
        Users.waitForLogin(thread);
        return thread;
    }

    /** The app's user signed in (see signIn), on Home, once XMPP has logged in. */
    static HomeActivity loggedInHome(String number, String buddy) {
        signIn(number, buddy);
        HomeActivity home = (HomeActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Users.waitForLogin(home);
        return home;
    }

    /** The phone loses its network: Android reports it, and the XMPP socket breaks. */
    static void dropNetwork(SipBaseActivity activity) throws Exception {
        Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        NetworkHost.lose();
        ((Socket) socket.get(activity.xmppService.connection)).close();
        Host.waitFor(() -> !activity.xmppService.connection.isConnected());
    }

    /** Types the text into the thread's compose field and taps send. */
    static void send(ConversationThreadFragmentActivity thread, String text) {
        ((EditText) thread.findViewById(R.id.activity_conversation_thread_edit_text_compose)).setText(text);
        thread.findViewById(R.id.activity_conversation_thread_image_view_send_btn).performClick();
        Host.idle();
    }

    /**
     * Sends the text to a number not on the app, the gateway answering once the app has stored its
     * row: the app stores it on a pool thread, and this machine's gateway could answer before that,
     * as a phone's network never does.
     */
    static void sendThroughGateway(ConversationThreadFragmentActivity thread, String text) {
        HostRunner.server().holdRequests();
        send(thread, text);
        Host.waitFor(() -> "unsent".equals(status(thread, text)));
        HostRunner.server().releaseRequests();
    }

    /** Long-presses the thread's row with that text and picks the option at that place of the menu. */
    static void longPress(Activity thread, String text, int option) {
        ListView list = (ListView) thread.findViewById(R.id.fragment_conversation_thread_list_list_view_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, option, 0);
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The status mark shown on the thread's row with that text: its drawable, 0 for none, -1 for no such row. */
    static int mark(Activity thread, String text) {
        ListView list = (ListView) thread.findViewById(R.id.fragment_conversation_thread_list_list_view_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            ImageView status = (ImageView) list.getChildAt(i).findViewById(R.id.brandx_list_item_conversation_thread_imageview_message_status);
            if (!found.isEmpty() && status != null) {
                return status.getVisibility() != View.VISIBLE ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
            }
        }
        return -1;
    }

    /** The status of the thread's row with that text (unsent, sent, failed, sent_as_sms, ...), or null before it is stored. */
    static String status(Activity thread, String text) {
        try (Cursor row = thread.getContentResolver().query(ConversationThreadProvider.CONTENT_URI, null, "content=?", new String[] {text}, null)) {
            return row.moveToFirst() ? row.getString(row.getColumnIndex("status")) : null;
        }
    }

    /** The other phone's app acknowledges the message (XEP-0184 receipt), once the sender shows it as unsent. */
    static void ack(XMPPTCPConnection peer, Message received, Activity thread) throws Exception {
        Host.waitFor(() -> mark(thread, received.getBody()) == 0);
        Message ack = new Message(received.getFrom(), Message.Type.chat);
        ack.addExtension(new DeliveryReceipt(received.getStanzaId()));
        peer.sendStanza(ack);
    }

    /** The peer sends a text written minutes ago: it carries the time it was first stored (XEP-0203), as stored messages do. */
    static void sendWritten(XMPPTCPConnection peer, String number, String body, int minutesAgo) throws Exception {
        Message stored = ConnectionCallback.createMessage(null, jid(number), Message.Type.chat);
        stored.setBody(body);
        stored.addExtension(new DelayInformation(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        peer.sendStanza(stored);
    }

    /** Collects the messages with a body that the peer receives. */
    static PacketCollector inbox(XMPPTCPConnection peer) {
        return peer.createPacketCollector(stanza -> stanza instanceof Message && ((Message) stanza).getBody() != null);
    }

    /** The next stanza the collector gets, while the app runs on. */
    @SuppressWarnings("unchecked")
    static <T extends Stanza> T next(PacketCollector collector) {
        Stanza[] next = new Stanza[1];
        Host.waitFor(() -> (next[0] = collector.pollResult()) != null);
        return (T) next[0];
    }
}
