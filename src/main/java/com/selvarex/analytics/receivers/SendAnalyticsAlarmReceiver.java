/*
 * On each alarm broadcast, starts SendAnalyticsIntentService to upload stored analytics, then
 * schedules the next alarm through AlarmUtils, so each firing sets up the one after it.
 */
package com.selvarex.analytics.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarex.analytics.services.SendAnalyticsIntentService;
import com.selvarex.analytics.utilities.AlarmUtils;

public class SendAnalyticsAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent sendAnalyticsIntent = new Intent(context, SendAnalyticsIntentService.class);
		context.startService(sendAnalyticsIntent);
		
		AlarmUtils.setSendAnalyticsAlarm(context);
	}
}
