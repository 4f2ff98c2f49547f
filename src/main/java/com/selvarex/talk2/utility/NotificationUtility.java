package com.selvarex.talk2.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.activity.HomeActivity;
import com.selvarex.talk2.database.dao.CallLogDao;
import com.selvarex.talk2.database.dao.ConversationThreadDao;

/**
 * The fixed ids 9121 (messages) and 9122 (missed calls) make each new notification replace the
 * previous one of the same kind.
 */
@SuppressWarnings("deprecation")
public class NotificationUtility {
	private static NotificationManager notificationManager;
	private static Notification.Builder builder;

	private static final String logTag = NotificationUtility.class.getSimpleName();

	/**
	 * Shows or replaces the message notification. With at most one unread message, tapping opens
	 * that thread and a Call Back action is offered. Otherwise tapping opens the conversation list
	 * and up to five unread lines are shown inbox style.
	 */
	public static void showMessageNotification(Context context, String message, String from) {
		initBuilder(context);

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.t2logo);

		builder.setAutoCancel(true);
		builder.setContentTitle(Utility.getContactName(context, from));
		builder.setLargeIcon(bm);
		builder.setSmallIcon(R.drawable.t2logo);
		builder.setTicker(Html.fromHtml("<b>" + Utility.getContactName(context, from) + ":</b> " + message));
		// The LED is red, on for 400 ms and off for 1600 ms.
		builder.setLights(Color.RED, 400, 1600);
		// The sound URI is built from the package name and the raw resource id.
		builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.just_saying));

		Cursor conversationsCursor = ConversationThreadDao.getUnreadMessages(context);

		int count = conversationsCursor.getCount();
		// Check count of unread messages
		if (count <= 1) {
			// Create intent for opening message thread
			Intent mainIntent = new Intent(context, ConversationThreadFragmentActivity.class);
			mainIntent.setAction(ConversationThreadFragmentActivity.ACTION_GO_TO_THREAD_FROM_UNREAD_SMS);
			mainIntent.putExtra("conversation_id", from);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// addParentStack puts the declared parent activities under the target, so Back returns
			// into the app.
			stackBuilder.addParentStack(ConversationThreadFragmentActivity.class);
			stackBuilder.addNextIntent(mainIntent);

			// create intent for Calling the mContactNumber
			Intent callMessageIntent = new Intent(context, HomeActivity.class);
			callMessageIntent.setAction(HomeActivity.ACTION_CALL_BACK_A_NUMBER);
			callMessageIntent.putExtra(HomeActivity.ACTION_CALL_BACK_A_NUMBER, from);

			TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(context);
			stackBuilder2.addParentStack(HomeActivity.class);
			stackBuilder2.addNextIntent(callMessageIntent);

			// Both pending intents use request code 0. They differ only by target component and
			// action. FLAG_UPDATE_CURRENT lets a later notification replace the extras, such as
			// conversation_id, on a matching pending intent.
			builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.addAction(R.drawable.ic_dialer_small, "Call Back", stackBuilder2.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setContentText(message);
		}
		else {
			Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

			Intent mainIntent = new Intent(context, HomeActivity.class);
			mainIntent.setAction(HomeActivity.ACTION_GO_TO_CONVERSATIONS_LIST);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(HomeActivity.class);
			stackBuilder.addNextIntent(mainIntent);

			builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

			// At most five rows become lines. The title below still uses the full count, so 8
			// unread shows "8 new messages" above 5 lines.
			for (int i = 0; conversationsCursor.moveToNext() && i < 5; i++) {
				String contactId = conversationsCursor.getString(conversationsCursor
						.getColumnIndexOrThrow("conversation_id"));
				String contactName = Utility.getContactName(context, contactId);
				String content = conversationsCursor.getString(conversationsCursor.getColumnIndexOrThrow("content"));

				TalkLog.debug(logTag, "From:"+contactId+"| Message:"+content);

				Spannable sb = new SpannableString(contactName + " " + content);
				// The span covers only the contact name. The message text after the space keeps
				// the default color.
				sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, contactName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				inboxStyle.addLine(sb);
			}

			inboxStyle.setBigContentTitle(count + " new messages");
			builder.setNumber(count);
			builder.setContentText(message);
			builder.setStyle(inboxStyle);
		}

		Notification notif = builder.build();
		// Default vibration is ORed into the built notification in addition to the explicit sound
		// and lights.
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(9121, notif);
	}

	/**
	 * Shows or replaces the missed-call notification. The badge number is the count of missed
	 * calls from CallLogDao.
	 */
	public static void showMissedCallNotification(Context context, String virtualNumber) {
		initBuilder(context);

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.t2logo);

		builder.setAutoCancel(true);
		builder.setTicker(Html.fromHtml("New missed call from " + "<b>" + Utility.getContactName(context, virtualNumber) + "</b> "));
		builder.setLargeIcon(bm);
		builder.setSmallIcon(R.drawable.ic_missed_call);
		builder.setLights(Color.RED, 400, 1600);

		Cursor cursor = CallLogDao.getMissedCalls(context);
		final int missedCallsCount = cursor.getCount();
		builder.setNumber(missedCallsCount);

		// With a single missed call, tapping opens the missed call log. Call Back and Message
		// actions target the given number.
		if (missedCallsCount <= 1) {
			Intent mainIntent = new Intent(context, HomeActivity.class);
			mainIntent.setAction(HomeActivity.ACTION_GO_TO_MISSED_CALL_LOGS);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(HomeActivity.class);
			stackBuilder.addNextIntent(mainIntent);

			// create intent for Calling the mContactNumber
			Intent callMessageIntent = new Intent(context, HomeActivity.class);
			callMessageIntent.setAction(HomeActivity.ACTION_CALL_BACK_A_NUMBER);
			callMessageIntent.putExtra(HomeActivity.ACTION_CALL_BACK_A_NUMBER, virtualNumber);

			// create intent for Messaging the mContactNumber
			Intent sendMessageIntent = new Intent(context, ConversationThreadFragmentActivity.class);
			sendMessageIntent.setAction(ConversationThreadFragmentActivity.ACTION_GO_TO_THREAD_FROM_MISSED_CALL);
			sendMessageIntent.putExtra("conversation_id", virtualNumber);

			TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(context);
			stackBuilder2.addParentStack(HomeActivity.class);
			stackBuilder2.addNextIntent(callMessageIntent);

			TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(context);
			stackBuilder3.addParentStack(ConversationThreadFragmentActivity.class);
			stackBuilder3.addNextIntent(sendMessageIntent);

			builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.addAction(R.drawable.ic_dialer_small, "Call Back", stackBuilder2.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.addAction(R.drawable.ic_message_small, "Message", stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setContentTitle("Missed call");
			builder.setContentText(Utility.getContactName(context, virtualNumber));
		}
		else {
			Intent mainIntent = new Intent(context, HomeActivity.class);
			mainIntent.setAction(HomeActivity.ACTION_GO_TO_MISSED_CALL_LOGS);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(HomeActivity.class);
			stackBuilder.addNextIntent(mainIntent);

			builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

			builder.setContentTitle(missedCallsCount + " missed calls");
			// Only the caller passed in is named. Any others are summarized as "and others".
			builder.setContentText(Html.fromHtml(" from <b>" + Utility.getContactName(context, virtualNumber) + "</b> and others"));

			Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
			bigTextStyle.setBigContentTitle(missedCallsCount + " missed calls");
			String bigText = "";
			// Lists up to five caller names, one per line.
			for (int i = 0; cursor.moveToNext() && i < 5; i++) {
				bigText += Utility.getContactName(context, cursor.getString(cursor.getColumnIndexOrThrow("virtual_number")))
						+ "\n";
			}
			// The ellipsis marks callers left out. For example, 7 missed calls show 5 names
			// followed by "...".
			bigText = (missedCallsCount > 5) ? bigText + "..." : bigText;
			bigTextStyle.bigText(bigText);
			builder.setStyle(bigTextStyle);
		}

		Notification notif = builder.build();
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(9122, notif);
	}


	/**
	 * Updates stored call logs to "status_notified", then removes the missed-call notification.
	 */
	public static void dismissMissedCalls(Context context) {
		CallLogDao.updateCallLogs(context, CallLogDao.createValues(null,
				null,
				null,
				"status_notified"));

		NotificationUtility.cancelMissedCallNotification(context);
	}

	public static void cancelMessageNotification(Context context) {
		// The manager is fetched here too because a cancel can run before any show call has set
		// the static field.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(9121);
	}

	public static void cancelMissedCallNotification(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(9122);
	}

	/**
	 * A fresh builder each time keeps actions, style and number from an earlier notification from
	 * carrying over. addAction appends, so reusing the builder would stack buttons.
	 */
	private static void initBuilder(Context context) {
		builder = new Notification.Builder(context);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
