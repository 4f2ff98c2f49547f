/*
 * Turns database writes for conversations, chat threads, group threads, packages and call logs
 * into start intents that are processed off the main thread. Static helpers put an integer
 * db_action and keyed extras on an intent and start the service. onHandleIntent, run on a pool
 * thread by ConcurrentIntentService, switches on that action and updates, deletes or inserts rows
 * through the content resolver or the store classes. Some actions refresh the message notification
 * afterwards. The pool has one thread per processor, so intents started back to back may be
 * processed at the same time, and one helper's write is not ordered before another's.
 */
package com.selvarex.talk2.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.common.util.MessageNotifier;
import com.selvarex.talk2.data.database.messages.ConversationEntry;
import com.selvarex.talk2.data.database.messages.GroupThreadRecord;
import com.selvarex.talk2.data.database.messages.ThreadRecord;
import com.selvarex.talk2.data.database.provider.CallLogProvider;
import com.selvarex.talk2.data.database.provider.ConversationProvider;
import com.selvarex.talk2.data.database.provider.ConversationThreadProvider;
import com.selvarex.talk2.data.database.provider.GroupsThreadProvider;
import com.selvarex.talk2.data.database.provider.PackageProvider;
import com.selvarex.talk2.data.database.resolver.CallLogValues;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.data.database.resolver.ConversationStore;
import com.selvarex.talk2.data.database.resolver.ConversationThreadStore;
import com.selvarex.talk2.data.database.resolver.GroupsThreadStore;

import org.jivesoftware.smack.packet.Message;

public class DbIntentService extends ConcurrentIntentService{
    private static final String TAG = DbIntentService.class.getSimpleName();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A missing action yields -1, which matches no case, so the intent is ignored, as a
            // null intent is.
            int action = intent.getIntExtra("db_action", -1);
            switch (action) {
                case 2: // remove all packages
                    // A null selection deletes every row the package provider exposes.
                    getContentResolver().delete(com.selvarex.talk2.data.database.provider.PackageProvider.CONTENT_URI, null, null);
                    break;
                case 1: { // mark unread messages of a jid as seen
                    // Only rows that are still unread change; rows with any other status keep it.
                    ContentValues threadValues = new ContentValues();
                    threadValues.put("status", "seen");
                    getApplicationContext().getContentResolver().update(ConversationThreadProvider.CONTENT_URI, threadValues,
                            "jid=? AND status=?", new String[]{intent.getStringExtra("key_jid"), "unread"});
                    ContentValues groupValues = new ContentValues();
                    groupValues.put("status", "seen");
                    getApplicationContext().getContentResolver().update(GroupsThreadProvider.CONTENT_URI, groupValues,
                            "jid=? AND status=?", new String[]{intent.getStringExtra("key_jid"), "unread"});
                    ContentValues conversationValues = new ContentValues();
                    conversationValues.put("status", "seen");
                    // The conversation table is matched on _id, with the value from key_jid as the
                    // argument, unlike the two thread tables.
                    getApplicationContext().getContentResolver().update(ConversationProvider.CONTENT_URI, conversationValues,
                            "_id=? AND status=?", new String[]{intent.getStringExtra("key_jid"), "unread"});
                    MessageNotifier.showNotificationSilently(getApplicationContext());
                    break;
                }
                case 3: // delete conversation
                    // This case reads the tag from key_id, not from key_tag.
                    ConversationThreadStore.deleteByTag(getApplicationContext(), intent.getStringExtra("key_id"));
                    break;
                case 4: { // change conversation thread status
                    // The same tag is applied to the chat thread and group thread tables; a tag
                    // present in only one of them changes rows there and matches nothing in the
                    // other.
                    ContentValues threadValues = new ContentValues();
                    threadValues.put("status", intent.getStringExtra("key_status"));
                    getApplicationContext().getContentResolver().update(ConversationThreadProvider.CONTENT_URI, threadValues,
                            "tag = ?", new String[]{intent.getStringExtra("key_tag")});
                    ContentValues groupValues = new ContentValues();
                    groupValues.put("status", intent.getStringExtra("key_status"));
                    getApplicationContext().getContentResolver().update(GroupsThreadProvider.CONTENT_URI, groupValues,
                            "tag=?", new String[]{intent.getStringExtra("key_tag")});
                    break;
                }
                case 5: { // change conversation status
                    // Only the conversation table changes here; thread rows keep their status.
                    ContentValues conversationValues = new ContentValues();
                    conversationValues.put("status", intent.getStringExtra("key_status"));
                    getApplicationContext().getContentResolver().update(ConversationProvider.CONTENT_URI, conversationValues,
                            "tag=?", new String[]{intent.getStringExtra("key_tag")});
                    break;
                }
                case 6: { // check for failed messages
                    // Failed thread rows are fetched oldest first. When at least one exists, the
                    // tag is logged verbosely, and the cursor is closed either way.
                    Cursor cursor = getApplicationContext().getContentResolver().query(ConversationThreadProvider.CONTENT_URI,
                            null, "status=?", new String[]{"failed"}, "timestamp ASC");
                    if (cursor.getCount() > 0) {
                        Logger2.logVerbose(TAG);
                    }
                    cursor.close();
                    break;
                }
                case 7: // add conversation
                    // Expects a ConversationEntry under key_conversation_model, whose content
                    // values go straight to ConversationStore.
                    ConversationStore.insertConversation(getApplicationContext(), ((ConversationEntry) intent.getSerializableExtra("key_conversation_model")).toContentValues());
                    break;
                case 8: { // add conversation thread entry
                    // The type picks the thread table: "chat" goes to ConversationThreadStore and
                    // "vgc" goes to GroupsThreadStore, and in both cases the conversation row is
                    // inserted too. Any other type inserts nothing but can still notify.
                    String conversationType = intent.getStringExtra("key_conversation_type");

                    if (Message.Type.chat.toString().equals(conversationType)) {
                        // The thread insert is wrapped, so its failure is only printed and the
                        // conversation insert below still runs; a failure in the conversation
                        // insert is not caught here.
                        try {
                            ConversationThreadStore.insertThread(getApplicationContext(),
                                    ((ThreadRecord) intent.getSerializableExtra("key_conversation_thread_model")).toContentValues());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ConversationStore.insertConversation(getApplicationContext(), ((ConversationEntry) intent.getSerializableExtra("key_conversation_model")).toContentValues());
                    } else if ("vgc".equals(conversationType)){
                        try {
                            GroupsThreadStore.insertThread(getApplicationContext(),
                                    ((GroupThreadRecord) intent.getSerializableExtra("key_group_thread_model")).toContentValues());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ConversationStore.insertConversation(getApplicationContext(), ((ConversationEntry) intent.getSerializableExtra("key_conversation_model")).toContentValues());
                    }

                    // Only a status of "unread" raises the normal, non-silent notification.
                    if ("unread".equals(intent.getStringExtra("key_status"))) {
                        MessageNotifier.showNotification(getApplicationContext());
                    }
                    break;
                }
                case 9: { // update timestamp (and thread status)
                    // The timestamp goes to the conversation row, while the timestamp and the
                    // status go to both thread tables, so the conversation row's status is left as
                    // it was.
                    ContentValues conversationValues = new ContentValues();
                    conversationValues.put("timestamp", intent.getStringExtra("key_timestamp"));
                    getApplicationContext().getContentResolver().update(ConversationProvider.CONTENT_URI, conversationValues,
                            "tag=?", new String[]{intent.getStringExtra("key_tag")});
                    ContentValues threadValues = new ContentValues();
                    threadValues.put("timestamp", intent.getStringExtra("key_timestamp"));
                    threadValues.put("status", intent.getStringExtra("key_status"));
                    getApplicationContext().getContentResolver().update(ConversationThreadProvider.CONTENT_URI, threadValues,
                            "tag=?", new String[]{intent.getStringExtra("key_tag")});
                    ContentValues groupValues = new ContentValues();
                    groupValues.put("timestamp", intent.getStringExtra("key_timestamp"));
                    groupValues.put("status", intent.getStringExtra("key_status"));
                    getApplicationContext().getContentResolver().update(GroupsThreadProvider.CONTENT_URI, groupValues,
                            "tag=?", new String[]{intent.getStringExtra("key_tag")});
                    break;
                }
                case 10: { // mark earlier sent outgoing messages of the same jid as seen
                    // The tag serves only to find the jid; the update below spans every thread row
                    // of that jid.
                    Cursor conversationCursor = getApplicationContext().getContentResolver().query(ConversationThreadProvider.CONTENT_URI,
                            null, "tag = ?", new String[]{intent.getStringExtra("key_tag")}, null);
                    String jid = "";
                    if (conversationCursor != null && conversationCursor.getCount() > 0) {
                        // A fresh cursor sits before its first row, so it is moved before reading;
                        // only the first matching row's jid is used.
                        if (conversationCursor.isBeforeFirst()) {
                            conversationCursor.moveToNext();
                        }

                        jid = conversationCursor.getString(conversationCursor.getColumnIndex("jid"));
                    }
                    if (conversationCursor != null) {
                        conversationCursor.close();
                    }
                    // With no matching row or a null cursor, jid stays empty and nothing is
                    // updated; a null from getString counts as empty too.
                    if (!TextUtils.isEmpty(jid)) {
                        String timestamp = intent.getStringExtra("key_timestamp");
                        ContentValues values = new ContentValues();
                        values.put("status", "seen");
                        String whereClause = "jid = ? AND direction = ? AND timestamp < ? AND status = ?";
                        // The arguments follow the placeholders: jid, direction, timestamp,
                        // status. Example: for tag T whose thread row has jid J, outgoing rows of
                        // J still marked sent with a timestamp before key_timestamp become seen,
                        // while later rows and incoming rows stay as they are.
                        String[] whereArgs = {
                                jid,
                                "outgoing",
                                timestamp,
                                "sent"
                        };
                        getContentResolver().update(ConversationThreadProvider.CONTENT_URI, values,
                                whereClause, whereArgs);
                    }
                    break;
                }
                case 11: // update contact names of conversations
                    // Passes the service itself as the context.
                    ContactNameResolver.updateContactNames(this);
                    break;
                case 12: { // update audio record location and duration
                    ContentValues threadValues = new ContentValues();
                    threadValues.put("local_url", intent.getStringExtra("key_local_url"));
                    String threadDuration = intent.getStringExtra("key_audio_duration");
                    // The content column is overwritten with the duration only when one is given;
                    // local_url is written either way, and the same pair is applied to the group
                    // table below.
                    if (!TextUtils.isEmpty(threadDuration)) {
                        threadValues.put("content", threadDuration);
                    }
                    getApplicationContext().getContentResolver().update(ConversationThreadProvider.CONTENT_URI, threadValues,
                            "tag=?", new String[]{intent.getStringExtra("key_tag")});
                    ContentValues groupValues = new ContentValues();
                    groupValues.put("local_url", intent.getStringExtra("key_local_url"));
                    String groupDuration = intent.getStringExtra("key_audio_duration");
                    if (!TextUtils.isEmpty(groupDuration)) {
                        groupValues.put("content", groupDuration);
                    }
                    getApplicationContext().getContentResolver().update(GroupsThreadProvider.CONTENT_URI, groupValues,
                            "tag=?", new String[]{intent.getStringExtra("key_tag")});
                    break;
                }
                case 13: // delete conversation thread and group thread entries
                	// Removes the tag from both thread tables; the conversation table is not
                	// touched.
                	ConversationThreadStore.deleteByTag(this, intent.getStringExtra("key_tag"));
                	GroupsThreadStore.deleteByTag(this, intent.getStringExtra("key_tag"));
                	break;
                case 14: { // mark incoming messages of a jid as seen
                    ContentValues threadValues = new ContentValues();
                    threadValues.put("status", "seen");
                    // Outgoing rows and the conversation table are left as they are, and the
                    // notification is refreshed silently afterwards.
                    getContentResolver().update(ConversationThreadProvider.CONTENT_URI, threadValues,
                            "jid=? AND direction=?", new String[]{intent.getStringExtra("key_jid"), "incoming"});
                    ContentValues groupValues = new ContentValues();
                    groupValues.put("status", "seen");
                    getContentResolver().update(GroupsThreadProvider.CONTENT_URI, groupValues,
                            "jid=? AND direction=?", new String[]{intent.getStringExtra("key_jid"), "incoming"});
                    MessageNotifier.showNotificationSilently(getApplicationContext());
                    break;
                }
                case 15: { // mark pending call log notifications as notified
                    // The values are built from "status_notified", and every call log row whose
                    // notification_status is status_pending receives them.
                    ContentValues values = CallLogValues.buildValues(null, null, null, "status_notified");

                    String[] selectionArguments = new String[]{"status_pending"};

                    getContentResolver().update(CallLogProvider.CONTENT_URI, values, "notification_status = ?", selectionArguments);
                    break;
                }
            }
        }
    }

    public static void checkFailedMessages(Context context) {
        // Starts action 6, which only inspects failed thread rows.
        Intent retrySendIntent = new Intent(context, DbIntentService.class);
        retrySendIntent.putExtra("db_action", 6);
        context.startService(retrySendIntent);
    }


    /**
     * Both models come from the same arguments. The conversation entry takes remote before tag and
     * jid, while the thread records take tag, jid and then remote, so any reordering must follow
     * each constructor. The conversation model and the status are always attached; a thread model
     * is attached only for "chat" or "vgc", matching the branches of action 8.
     */
    public static void addConversationThread(Context context, String conversationTag, String jid, String remote, String status,
                         String timestamp, String readableContent, String localUrl, String duration,
                         String conversationId, String contributor, String conversationType,
                         String displayName, String direction) {

        Intent intent = new Intent(context, DbIntentService.class);
        intent.putExtra("db_action", 8);
        intent.putExtra("key_conversation_model", new ConversationEntry(remote, conversationTag, jid, status, timestamp, readableContent, localUrl, duration, conversationType, displayName));
        intent.putExtra("key_conversation_type", conversationType);
        intent.putExtra("key_status", status);
        // Message.Type.chat.toString() gives "chat", the same test that action 8 applies, so the
        // extra key set here is the one that branch reads.
        if (Message.Type.chat.toString().equals(conversationType)) {
            intent.putExtra("key_conversation_thread_model",
                    new ThreadRecord(conversationTag, jid, remote, status, timestamp, readableContent, localUrl, duration, conversationId, contributor, direction));
        } else if("vgc".equals(conversationType)) {
            intent.putExtra("key_group_thread_model",
                    new GroupThreadRecord(conversationTag, jid, remote, status, timestamp, readableContent, localUrl, duration, conversationId, contributor, direction));
        }

        context.startService(intent);
    }

    /**
     * Starts action 9 for the rows with this tag.
     */
    public static void updateTimestamp(Context context, String tag, String timestamp, String status) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.putExtra("db_action", 9);
        intent.putExtra("key_tag", tag);
        intent.putExtra("key_timestamp", timestamp);
        intent.putExtra("key_status", status);
        context.startService(intent);
    }

    /**
     * Starts action 4, which writes the status to both thread tables for this tag.
     */
    public static void updateThreadStatus(Context context, String tag, String status) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.putExtra("db_action", 4);
        intent.putExtra("key_tag", tag);
        intent.putExtra("key_status", status);
        context.startService(intent);
    }

    /**
     * Starts action 1, which marks only the unread rows of this jid as seen and refreshes the
     * notification silently.
     */
    public static void markSeen(Context context, String jid) {
        Intent seenIntent = new Intent(context, DbIntentService.class);
        seenIntent.putExtra("db_action", 1);
        seenIntent.putExtra("key_jid", jid);
        context.startService(seenIntent);
    }

    /**
     * Thread rows of this jid that are incoming are marked seen whatever their current status
     * (action 14).
     */
    public static void markIncomingSeen(Context context, String jid) {
        Intent seenIntent = new Intent(context, DbIntentService.class);
        seenIntent.putExtra("db_action", 14);
        seenIntent.putExtra("key_jid", jid);
        context.startService(seenIntent);
    }

    /**
     * Starts action 10: the tag locates the jid, and the timestamp bounds which sent outgoing
     * messages become seen.
     */
    public static void updateDeliveredMessages(Context context, String tag, String timestamp) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.putExtra("db_action", 10);
        intent.putExtra("key_tag", tag);
        intent.putExtra("key_timestamp", timestamp);
        context.startService(intent);
    }

    /**
     * Starts action 11, which refreshes contact names through ContactNameResolver.
     */
    public static void updateContactNames(Context context) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.putExtra("db_action", 11);
        context.startService(intent);
    }

    /**
     * Starts action 12; a null or empty duration leaves the content column unchanged.
     */
    public static void updateAudioRecord(Context context, String tag, String localURL, String duration) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.putExtra("db_action", 12);
        intent.putExtra("key_tag", tag);
        intent.putExtra("key_local_url", localURL);
        intent.putExtra("key_audio_duration", duration);
        context.startService(intent);
    }

	/**
	 * Starts action 15, which updates pending call log notifications with values built from
	 * "status_notified".
	 */
	public static void markCallLogsNotified(Context context) {
		Intent intent = new Intent(context, DbIntentService.class);
		intent.putExtra("db_action", 15);
		context.startService(intent);
	}
}
