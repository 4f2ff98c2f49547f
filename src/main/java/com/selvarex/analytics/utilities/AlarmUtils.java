/*
 * Schedules the one-shot alarm that drives analytics uploads, about thirty minutes ahead with
 * random jitter.
 */
package com.selvarex.analytics.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selvarex.analytics.receivers.SendAnalyticsAlarmReceiver;

public class AlarmUtils
{
	private static final String TAG = AlarmUtils.class.getSimpleName();
	private static final long ONE_SECOND_MILLIS = 1000L;
	private static final long ONE_MINUTE_MILLIS = ONE_SECOND_MILLIS * 60;
	private static final long MAX_JITTER_MILLIS = ONE_MINUTE_MILLIS * 10;
	private static final long SEND_ANALYTICS_INTERVAL_MILLIS = ONE_MINUTE_MILLIS * 30; // 30 minutes
	
	public static void setSendAnalyticsAlarm(Context context)
	{
		Intent sendAnalyticsAlarmIntent = new Intent(context, SendAnalyticsAlarmReceiver.class);
		// The trigger time is now plus 30 minutes plus a random offset between -10 and +10 minutes
		// inclusive, so it falls 20 to 40 minutes out; for example, an offset of -180000 ms gives
		// 27 minutes.
		long alarmTrigger = System.currentTimeMillis() + SEND_ANALYTICS_INTERVAL_MILLIS + MathUtils.generateRandomNumberFromRange(-MAX_JITTER_MILLIS, MAX_JITTER_MILLIS);
		
		String timeString = DateUtils.convertLongtoDateString(alarmTrigger, DateUtils.DEFAULT_DATE_FORMAT);
		VoyagerAnalyticsLog.d(TAG, "Set Send Analytics Alarm Time: " + timeString);
		
		setAlarm(context, sendAnalyticsAlarmIntent, alarmTrigger);
	}
	
	public static void setAlarm(Context context, Intent alarmIntent, long trigger)
	{
		// Cancelling first works because cancelAlarm builds an equal PendingIntent, with request
		// code 0 and an equal intent, so only one send alarm stays pending.
		cancelAlarm(context, alarmIntent);
		
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device, and set fires once, which is why
		// the receiver schedules the next alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, alarmPendingIntent);
	}
	
	public static void cancelAlarm(Context context, Intent alarmIntent)
	{
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmPendingIntent);
	}
}
