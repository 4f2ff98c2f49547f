/*
 * Resends messages still marked unsent or upload_failed once the XMPP service is reachable.
 * onCreate starts and binds XmppService. When the binding completes, the callback makes sure the
 * connection is up or logged in. It then walks the one-to-one thread table and the group thread
 * table, oldest first. Text-like rows are sent directly, and audio and image rows are handed to
 * MediaUploadIntentService. The worker thread in onHandleIntent blocks on a one-shot latch that
 * the callback opens at its end, so the service and its binding live until both passes have run.
 */
package com.selvarex.talk2.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.data.database.messages.GroupThreadRecord;
import com.selvarex.talk2.data.database.messages.ThreadRecord;
import com.selvarex.talk2.data.database.resolver.GroupStore;
import com.selvarex.talk2.data.database.provider.ConversationThreadProvider;
import com.selvarex.talk2.data.database.provider.GroupsThreadProvider;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.packet.Message;

public class ResendMessageIntentService extends IntentService {

    /**
     * Used both as the worker thread name given to IntentService and as the log tag.
     */
    private static final String logTag = ResendMessageIntentService.class.getSimpleName();
    /**
     * Set from the binder in onServiceConnected, and null until that callback has run.
     */
    private XmppService xmppService;
    /**
     * With a count of one, the latch opens once per service instance. A later intent handled by
     * the same instance finds it already open and returns at once, with no new resend pass.
     */
    private final CountDownLatch resendDone = new CountDownLatch(1);

    /**
     * The resending is done in onServiceConnected, so it runs when the binding completes rather
     * than on the worker thread.
     */
    private ServiceConnection xmppConnection = new ServiceConnection() {

        // Nothing is cleared on disconnect, so xmppService keeps pointing at the last bound
        // service.
        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast needs the binder to be an XmppService.LocalBinder; any other binder throws
            // ClassCastException here.
            xmppService = ((XmppService.LocalBinder) binder).getService();
            // At most one step runs: a dropped connection is reconnected, or a connected but
            // unauthenticated one is logged in with the SIP credentials. Neither call is awaited
            // before the sends below.
            if (!xmppService.connection.isConnected()) {
                Logger2.logVerbose(logTag);
                xmppService.connect();
            } else if (!xmppService.connection.isAuthenticated()) {
                xmppService.loginWithSipCredentials();
            }
            //resendUnsentMessages
            if (xmppService != null && xmppService.messageSender != null) {
                try {
                    // Pauses 400 ms before the tables are read. An interruption is only printed,
                    // and the resend goes ahead.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Context context = getApplicationContext();
                // Rows in either status are picked up. Ordering by timestamp ascending resends the
                // oldest message first, keeping the order of a conversation.
                String[] selectionArgs = {"unsent", "upload_failed"};
                Cursor cursor = context.getContentResolver().query(
                        ConversationThreadProvider.CONTENT_URI, null,
                        "status in(?,?)", selectionArgs, "timestamp ASC");
                // An empty result skips the loop. The cursor is closed in both branches, and a
                // null cursor is left alone.
                if (cursor != null && cursor.getCount() != 0) {
                    new StringBuilder("Entry count: ").append(cursor.getCount());
                    Logger2.logVerbose(logTag);
                    while (cursor.moveToNext()) {
                        // Each row is read into a ThreadRecord. Rows whose messageType matches
                        // none of the branches below are skipped without being sent.
                        ThreadRecord threadRecord = new ThreadRecord(cursor);

                        if ("text_message".equals(threadRecord.messageType)) {
                            // Every direct send gets the number from AppPreferences as its last
                            // argument. For one-to-one rows the order before it is tag, content,
                            // jid.
                            xmppService.messageSender.sendTextMessage(threadRecord.tag,
                                    threadRecord.content,
                                    threadRecord.jid, AppPreferences.
                                            getInstance(getApplicationContext()).getInputNumber());
                        } else if ("sms_message".
                                equals(threadRecord.messageType)) {
                            xmppService.messageSender.sendSmsMessage(threadRecord.tag,
                                    threadRecord.content,
                                    threadRecord.jid, AppPreferences.
                                            getInstance(getApplicationContext()).getInputNumber());
                        } else if ("location_message".equals(threadRecord.messageType)) {

                            xmppService.messageSender.sendLocationMessage(threadRecord.tag,
                                    threadRecord.content,
                                    threadRecord.jid, AppPreferences.
                                            getInstance(getApplicationContext()).getInputNumber());
                        } else if ("contact_message".
                                equals(threadRecord.messageType)) {
                            // sendContactMessage takes a list, so the single stored content string
                            // is wrapped in a one-element list.
                            ArrayList<String> jsonContents = new ArrayList<>();
                            jsonContents.add(threadRecord.content);
                            xmppService.messageSender.sendContactMessage(threadRecord.tag,
                                    jsonContents,
                                    threadRecord.jid, AppPreferences.
                                            getInstance(getApplicationContext()).getInputNumber());
                        } else if ("audio_message".equals(threadRecord.messageType)) {
                            // Media rows are not sent here. An upload request is queued instead,
                            // carrying the row's tag as packet id, its timestamp and local path,
                            // message type chat and a null group name.
                            final Intent uploadIntent = new Intent(ResendMessageIntentService.this, MediaUploadIntentService.class);
                            // getMimeType returns null for an extension the map does not know, and
                            // that null is stored as the extra.
                            uploadIntent.putExtra(MediaUploadIntentService.MIME_TYPE, getMimeType(threadRecord.localUrl));
                            uploadIntent.putExtra(MediaUploadIntentService.LOCAL_URL, threadRecord.localUrl);
                            uploadIntent.putExtra(MediaUploadIntentService.MESSAGE_TYPE, Message.Type.chat.toString());
                            uploadIntent.putExtra(MediaUploadIntentService.JID, threadRecord.jid);
                            uploadIntent.putExtra(MediaUploadIntentService.PACKET_ID, threadRecord.tag);
                            uploadIntent.putExtra(MediaUploadIntentService.TIME_STAMP, threadRecord.timestamp);
                            uploadIntent.putExtra(MediaUploadIntentService.ATTACHMENT_TYPE, threadRecord.messageType);
                            uploadIntent.putExtra(MediaUploadIntentService.SERVER_TIME, "end");
                            uploadIntent.putExtra(MediaUploadIntentService.FROM, threadRecord.fromSender);
                            uploadIntent.putExtra(MediaUploadIntentService.GROUP_NAME, (String) null);
                            uploadIntent.putExtra(MediaUploadIntentService.CONVERSATION_TYPE, threadRecord.messageType);
                            uploadIntent.putExtra(MediaUploadIntentService.WILL_BROADCAST, true);
                            // startService returns at once and the upload runs in that other
                            // service, so this loop does not wait for it.
                            startService(uploadIntent);
                        } else if ("image_message".equals(threadRecord.messageType)) {
                            // Same request as the audio branch; only the row's messageType, sent
                            // as attachment and conversation type, differs.
                            final Intent uploadIntent = new Intent(ResendMessageIntentService.this, MediaUploadIntentService.class);
                            uploadIntent.putExtra(MediaUploadIntentService.MIME_TYPE, getMimeType(threadRecord.localUrl));
                            uploadIntent.putExtra(MediaUploadIntentService.LOCAL_URL, threadRecord.localUrl);
                            uploadIntent.putExtra(MediaUploadIntentService.MESSAGE_TYPE, Message.Type.chat.toString());
                            uploadIntent.putExtra(MediaUploadIntentService.JID, threadRecord.jid);
                            uploadIntent.putExtra(MediaUploadIntentService.PACKET_ID, threadRecord.tag);
                            uploadIntent.putExtra(MediaUploadIntentService.TIME_STAMP, threadRecord.timestamp);
                            uploadIntent.putExtra(MediaUploadIntentService.ATTACHMENT_TYPE, threadRecord.messageType);
                            uploadIntent.putExtra(MediaUploadIntentService.SERVER_TIME, "end");
                            uploadIntent.putExtra(MediaUploadIntentService.FROM, threadRecord.fromSender);
                            uploadIntent.putExtra(MediaUploadIntentService.GROUP_NAME, (String) null);
                            uploadIntent.putExtra(MediaUploadIntentService.CONVERSATION_TYPE, threadRecord.messageType);
                            uploadIntent.putExtra(MediaUploadIntentService.WILL_BROADCAST, true);
                            startService(uploadIntent);
                        }
                    }
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
            }


            //resendUnsentVGCGroupMessages
            if (xmppService != null && xmppService.chatRoomManager != null) {

                // The group pass runs after the one-to-one pass and only when chatRoomManager is
                // present. It uses the same status filter and oldest-first order.
                Context context = getApplicationContext();
                String[] selectionArgs = {"unsent","upload_failed"};
                Cursor cursor = context.getContentResolver().query(
                        GroupsThreadProvider.CONTENT_URI, null,
                        "status in (?,?)", selectionArgs, "timestamp ASC");
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        GroupThreadRecord groupThreadRecord = new GroupThreadRecord(cursor);

                        // The display name is looked up per row from the group's jid. Only the
                        // media branches use it, as the upload's group name.
                        String groupName = GroupStore.
                                getDisplayName(getApplicationContext(), groupThreadRecord.jid);
                        // The group table has no SMS branch, so sms rows there are skipped.
                        if ("text_message".equals(groupThreadRecord.messageType)) {

                            // The argument order differs from the one-to-one sends: jid comes
                            // before content here.
                            xmppService.chatRoomManager.sendTextMessage(groupThreadRecord.tag,
                                    groupThreadRecord.jid, groupThreadRecord.content,
                                    AppPreferences.getInstance(getApplicationContext()).
                                            getInputNumber());
                        } else if ("location_message".equals(groupThreadRecord.messageType)) {
                            xmppService.chatRoomManager.sendLocationMessage(groupThreadRecord.tag,
                                    groupThreadRecord.jid, groupThreadRecord.content,
                                    AppPreferences.getInstance(getApplicationContext()).
                                            getInputNumber());
                        } else if ("contact_message".equals(groupThreadRecord.messageType)) {
                            ArrayList<String> jsonContents = new ArrayList<>();
                            jsonContents.add(groupThreadRecord.content);
                            xmppService.chatRoomManager.sendContactMessage(groupThreadRecord.tag,
                                    jsonContents, groupThreadRecord.jid,
                                    AppPreferences.getInstance(getApplicationContext()).
                                            getInputNumber());
                        } else if ("audio_message".equals(groupThreadRecord.messageType)) {
                            // Same upload request as for one-to-one media, except for message type
                            // "vgc" and the looked-up group name.
                            final Intent uploadIntent = new Intent(ResendMessageIntentService.this, MediaUploadIntentService.class);
                            uploadIntent.putExtra(MediaUploadIntentService.MIME_TYPE, getMimeType(groupThreadRecord.localUrl));
                            uploadIntent.putExtra(MediaUploadIntentService.LOCAL_URL, groupThreadRecord.localUrl);
                            uploadIntent.putExtra(MediaUploadIntentService.MESSAGE_TYPE, "vgc");
                            uploadIntent.putExtra(MediaUploadIntentService.JID, groupThreadRecord.jid);
                            uploadIntent.putExtra(MediaUploadIntentService.PACKET_ID, groupThreadRecord.tag);
                            uploadIntent.putExtra(MediaUploadIntentService.TIME_STAMP, groupThreadRecord.timestamp);
                            uploadIntent.putExtra(MediaUploadIntentService.ATTACHMENT_TYPE, groupThreadRecord.messageType);
                            uploadIntent.putExtra(MediaUploadIntentService.SERVER_TIME, "end");
                            uploadIntent.putExtra(MediaUploadIntentService.FROM, groupThreadRecord.fromSender);
                            uploadIntent.putExtra(MediaUploadIntentService.GROUP_NAME, groupName);
                            uploadIntent.putExtra(MediaUploadIntentService.CONVERSATION_TYPE, groupThreadRecord.messageType);
                            uploadIntent.putExtra(MediaUploadIntentService.WILL_BROADCAST, true);
                            startService(uploadIntent);

                        } else if ("image_message".equals(groupThreadRecord.messageType)) {
                            final Intent uploadIntent = new Intent(ResendMessageIntentService.this, MediaUploadIntentService.class);
                            uploadIntent.putExtra(MediaUploadIntentService.MIME_TYPE, getMimeType(groupThreadRecord.localUrl));
                            uploadIntent.putExtra(MediaUploadIntentService.LOCAL_URL, groupThreadRecord.localUrl);
                            uploadIntent.putExtra(MediaUploadIntentService.MESSAGE_TYPE, "vgc");
                            uploadIntent.putExtra(MediaUploadIntentService.JID, groupThreadRecord.jid);
                            uploadIntent.putExtra(MediaUploadIntentService.PACKET_ID, groupThreadRecord.tag);
                            uploadIntent.putExtra(MediaUploadIntentService.TIME_STAMP, groupThreadRecord.timestamp);
                            uploadIntent.putExtra(MediaUploadIntentService.ATTACHMENT_TYPE, groupThreadRecord.messageType);
                            uploadIntent.putExtra(MediaUploadIntentService.SERVER_TIME, "end");
                            uploadIntent.putExtra(MediaUploadIntentService.FROM, groupThreadRecord.fromSender);
                            uploadIntent.putExtra(MediaUploadIntentService.GROUP_NAME, groupName);
                            uploadIntent.putExtra(MediaUploadIntentService.CONVERSATION_TYPE, groupThreadRecord.messageType);
                            uploadIntent.putExtra(MediaUploadIntentService.WILL_BROADCAST, true);
                            startService(uploadIntent);
                        }
                    }
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
            }
            // Opens the latch only after both passes have queued their work. This releases
            // onHandleIntent so the service can stop and unbind.
            resendDone.countDown();
        }
    };

    public ResendMessageIntentService() {
        // Passes the class's simple name as the worker thread name.
        super(logTag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // XmppService is started before it is bound so that it keeps running after onDestroy
        // unbinds. A service that is only bound is destroyed once its last client unbinds.
        startService(new Intent(this, XmppService.class));
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected is delivered later on
        // the main thread, not during this call.
        bindService(new Intent(this, XmppService.class), xmppConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Keeps the service, and so the binding, alive until the resend in the callback has run.
        try {
            resendDone.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The method then returns, and the service may stop
            // before the resend has finished.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate. This runs after onHandleIntent has returned for
        // the last queued intent.
        unbindService(xmppConnection);
    }

    public static String getMimeType(String url) {
        String type = null;
        // For example, "/sdcard/rec/photo.jpg" gives "jpg", which the singleton map turns into
        // "image/jpeg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // Null when no extension was found or the map has no type for it.
        return type;
    }
}
