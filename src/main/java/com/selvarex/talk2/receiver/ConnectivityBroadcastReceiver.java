/*
 * Starts a SipRegisterTask to register with the SIP server again on each received broadcast when
 * Utility reports a usable network, and only logs otherwise.
 */
package com.selvarex.talk2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.selvarex.talk2.sip.SipRegisterTask;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

	private static final String logTag = ConnectivityBroadcastReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Utility.isNetworkAvailable(context)) {
			TalkLog.debug(logTag,
					"Connection changed trying to reconnect to SIP server.");
			SipRegisterTask task = new SipRegisterTask(context);
			// SERIAL_EXECUTOR runs these tasks one at a time, so several connectivity broadcasts
			// in quick succession queue their registration attempts instead of running them at the
			// same time.
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} else {
			TalkLog.debug(logTag, "Connection change but no active network.");
		}
	}

}
