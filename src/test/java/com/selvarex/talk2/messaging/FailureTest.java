package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.database.provider.ConversationThreadProvider;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FailureTest {

    /** An SMS the gateway refuses (no SMS balance: subscription-required) turns its row failed. */
    @Test
    public void errorReceiptMarksTheRowFailed() throws Exception {
        XMPPTCPConnection gateway = Chat.peer("+639177000093");
        PacketCollector inbox = Chat.inbox(gateway);
        ConversationThreadFragmentActivity thread = Chat.loggedInThread("+639177000091", "+639177000092", "+639177000093");
        Chat.send(thread, "no balance");
        Message sms = Chat.next(inbox);
        Host.waitFor(() -> Chat.mark(thread, "no balance") == 0);

        Message refusal = new Message(sms.getFrom(), Message.Type.error);
        refusal.setStanzaId(sms.getStanzaId());
        refusal.setError(new XMPPError(XMPPError.Condition.subscription_required));
        gateway.sendStanza(refusal);
        Host.waitFor(() -> "failed".equals(status(thread, sms.getStanzaId())));
        gateway.disconnect();
    }

    /** A password the server no longer accepts (the number signed in on another phone) leaves XMPP logged out. */
    @Test
    public void rejectedLoginStaysLoggedOut() {
        AppPreferences prefs = Chat.signIn("+639177000094", "+639177000095");
        HostRunner.server().registerUser("+639177000094");
        ConversationThreadFragmentActivity thread = Chat.openThread("+639177000095");
        Host.waitFor(() -> prefs.prefs.getBoolean("is_xmpp_connected_status", false));
        assertFalse(thread.xmppService.connection.isAuthenticated());
    }

    private static String status(ConversationThreadFragmentActivity thread, String tag) {
        try (Cursor row = thread.getContentResolver().query(ConversationThreadProvider.CONTENT_URI, null, "tag=?", new String[] {tag}, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            return row.getString(row.getColumnIndex("status"));
        }
    }
}
