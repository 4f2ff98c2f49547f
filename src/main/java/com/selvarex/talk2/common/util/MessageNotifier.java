/*
 * Builds the app's two notifications. The message notification reads the unread incoming rows of
 * the one-to-one and group thread tables, merges them newest first, and opens the thread when all
 * come from one jid or Home otherwise. The missed-call notification counts call_log rows of type
 * Missed still marked status_pending. Each kind has a fixed id, so a new build replaces the one
 * already shown and cancel removes it by the same id.
 */
package com.selvarex.talk2.common.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.selvarex.talk2.R;
import com.selvarex.talk2.data.database.messages.GroupThreadRecord;
import com.selvarex.talk2.data.database.messages.ThreadItem;
import com.selvarex.talk2.data.database.messages.ThreadRecord;
import com.selvarex.talk2.data.database.provider.CallLogProvider;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.data.database.resolver.ConversationThreadStore;
import com.selvarex.talk2.data.database.resolver.GroupStore;
import com.selvarex.talk2.data.database.resolver.GroupsThreadStore;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The unread-messages notification (id 9121), built from the unread incoming rows of both thread
 * tables. The secondary notification (id 9122) is the missed-call one.
 */
public final class MessageNotifier {

    private static final int MESSAGE_NOTIFICATION_ID = 9121;
    private static final int SECONDARY_NOTIFICATION_ID = 9122;

    private MessageNotifier() {
    }

    /**
     * Shows or replaces the notification with sound, vibration and light.
     */
    public static void showNotification(Context context) {
        show(context, false);
    }

    /**
     * Refreshes the notification without alerting; it goes away when nothing is unread.
     */
    public static void showNotificationSilently(Context context) {
        show(context, true);
    }

    /**
     * Shows or replaces the missed-call notification; its number is the count of missed calls not
     * yet notified. With one, tapping opens the call logs and Call Back and Message act on the
     * number; with more, the callers are listed.
     */
    public static void showMissedCallNotification(Context context, String number) {
        // Only missed calls whose notification is still pending are counted, newest first.
        Cursor cursor = context.getContentResolver().query(CallLogProvider.CONTENT_URI, null,
                "messageType=? AND notification_status=?", new String[]{"Missed", "status_pending"}, "timestamp DESC");
        // A null cursor counts as zero missed calls.
        int count = cursor != null ? cursor.getCount() : 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.brandx_ic_talk2_logo)
                .setAutoCancel(true)
                .setNumber(count)
                .setLights(Color.RED, 400, 1600)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setTicker(context.getString(R.string.brandx_string_notification_missed_call_from, contactName(context, number)))
                .setContentIntent(homeIntent(context, HomeActivity.ACTION_GO_TO_MISSED_CALL_LOGS, null));
        // Zero or one pending call both use the single-caller layout, built from the passed number
        // rather than from the cursor.
        if (count <= 1) {
            builder.setContentTitle(context.getString(R.string.brandx_string_call_logs_missed_call))
                    .setContentText(contactName(context, number))
                    .addAction(0, context.getString(R.string.brandx_string_notification_call_back),
                            homeIntent(context, HomeActivity.ACTION_CALL_BACK_A_NUMBER, number))
                    .addAction(0, context.getString(R.string.brandx_string_label_message),
                            homeIntent(context, HomeActivity.ACTION_GO_TO_THREAD_FROM_MISSED_CALL, number));
        } else {
            // Every '?' in the resource string is replaced by the count.
            String title = context.getString(R.string.brandx_string_call_logs_missed_calls_multiple).replace("?", Integer.toString(count));
            StringBuilder names = new StringBuilder();
            // Reached only when count is above one, so the cursor is non-null here; at most five
            // callers are listed.
            for (int i = 0; i < 5 && cursor.moveToNext(); i++) {
                names.append(contactName(context, cursor.getString(cursor.getColumnIndexOrThrow("virtual_number")))).append("\n");
            }
            builder.setContentTitle(title)
                    .setContentText(context.getString(R.string.brandx_string_notification_missed_calls_from, contactName(context, number)))
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title)
                            .bigText(count > 5 ? names + "..." : names.toString()));
        }
        if (cursor != null) {
            cursor.close();
        }
        getManager(context).notify(SECONDARY_NOTIFICATION_ID, builder.build());
    }

    /** Opens Home with the action; the number goes in an extra keyed by the action itself. */
    private static PendingIntent homeIntent(Context context, String action, String number) {
        // Request code 0 is shared by every PendingIntent here, but the actions differ, so Call
        // Back and Message get separate PendingIntents; FLAG_UPDATE_CURRENT refreshes the number
        // extra of an existing one.
        Intent intent = new Intent(context, HomeActivity.class).setAction(action).putExtra(action, number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancelNotification(Context context) {
        getManager(context).cancel(MESSAGE_NOTIFICATION_ID);
    }

    public static void cancelSecondaryNotification(Context context) {
        getManager(context).cancel(SECONDARY_NOTIFICATION_ID);
    }

    public static void clearAllNotifications(Context context) {
        cancelNotification(context);
        cancelSecondaryNotification(context);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void show(Context context, boolean silently) {
        // Newest first, one-to-one and group rows together
        List<ThreadItem> unread = new ArrayList<>();
        Cursor cursor = ConversationThreadStore.queryUnreadIncoming(context, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                unread.add(new ThreadRecord(cursor));
            }
            cursor.close();
        }
        // Inserts each group row after every item whose time is at or above its own, keeping the
        // merged list newest first; with times [300, 100], a group row at 200 goes in at index 1,
        // giving [300, 200, 100].
        cursor = GroupsThreadStore.queryUnreadIncoming(context, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ThreadItem item = new GroupThreadRecord(cursor);
                int index = 0;
                while (index < unread.size() && seconds(unread.get(index)) >= seconds(item)) {
                    index++;
                }
                unread.add(index, item);
            }
            cursor.close();
        }

        // A silent refresh with nothing unread removes the message notification.
        if (unread.isEmpty()) {
            cancelNotification(context);
            return;
        }

        Set<String> jids = new HashSet<>();
        for (ThreadItem item : unread) {
            jids.add(item.getJid());
        }
        ThreadItem latest = unread.get(0);
        int count = unread.size();

        Intent intent;
        // Counting distinct jids decides the target: many messages from one conversation still
        // open that thread directly.
        if (jids.size() == 1) {
            intent = new Intent(context, ConversationThreadFragmentActivity.class);
            intent.putExtra("jid", latest.getJid());
            intent.putExtra("extra_conversation_name", conversationName(context, latest));
            // Group records open as "vgc", all others as "chat".
            intent.putExtra("extra_conversation_type", latest instanceof GroupThreadRecord ? "vgc" : "chat");
        } else {
            intent = new Intent(context, HomeActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.brandx_ic_talk2_logo)
                .setAutoCancel(true)
                .setNumber(count)
                .setContentIntent(contentIntent)
                .setContentText(snippet(context, latest));
        // One unread message is titled by its sender; several get a plural title and an inbox of
        // the first five.
        if (count == 1) {
            builder.setContentTitle(senderName(context, latest));
        } else {
            // count is passed twice: once to choose the plural form and once as the format
            // argument.
            String title = context.getResources().getQuantityString(R.plurals.brandx_plurals_notification_new_messages,
                    count, count);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            for (int i = 0; i < count && i < 5; i++) {
                inboxStyle.addLine(senderName(context, unread.get(i)) + ": " + snippet(context, unread.get(i)));
            }
            inboxStyle.setBigContentTitle(title);
            builder.setContentTitle(title).setStyle(inboxStyle);
        }
        // setOnlyAlertOnce keeps an update of a notification already on screen from sounding
        // again; the non-silent path sets sound, vibration and light through DEFAULT_ALL.
        if (silently) {
            builder.setOnlyAlertOnce(true);
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setTicker(senderName(context, latest) + ": " + snippet(context, latest));
        }

        getManager(context).notify(MESSAGE_NOTIFICATION_ID, builder.build());
    }

    /**
     * A null or non-numeric timestamp counts as 0, so such a group row goes after every one-to-one
     * row with a time of 0 or above.
     */
    private static double seconds(ThreadItem item) {
        try {
            return Double.valueOf(item.getTimestamp());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String contactName(Context context, String number) {
        String name = ContactNameResolver.getContactName(context, number);
        // Falls back to the raw number when no contact name is found or the name is empty.
        return TextUtils.isEmpty(name) ? number : name;
    }

    /**
     * Groups are named by their display name, one-to-one threads by the sender's contact name.
     */
    private static String conversationName(Context context, ThreadItem item) {
        if (item instanceof GroupThreadRecord) {
            return GroupStore.getDisplayName(context, item.getJid());
        }
        return contactName(context, item.getSender());
    }

    private static String senderName(Context context, ThreadItem item) {
        if (item instanceof GroupThreadRecord) {
            // For group rows the resource string gets two arguments: the sender's name and the
            // group's display name.
            return context.getString(R.string.brandx_string_notification_group_sender,
                    contactName(context, item.getSender()), GroupStore.getDisplayName(context, item.getJid()));
        }
        return contactName(context, item.getSender());
    }

    /**
     * Image, audio, location, contact and any type beginning with "group_event" get a fixed label;
     * other types show the message content as is.
     */
    private static String snippet(Context context, ThreadItem item) {
        String messageType = item.getMessageType();
        if ("image_message".equals(messageType)) {
            return context.getString(R.string.brandx_string_notification_image_message);
        } else if ("audio_message".equals(messageType)) {
            return context.getString(R.string.brandx_string_notification_audio_message);
        } else if ("location_message".equals(messageType)) {
            return context.getString(R.string.brandx_string_notification_location_message);
        } else if ("contact_message".equals(messageType)) {
            return context.getString(R.string.brandx_string_notification_contact_message);
        } else if (messageType != null && messageType.startsWith("group_event")) {
            return context.getString(R.string.brandx_string_notification_group_event);
        }
        return item.getContent();
    }
}
