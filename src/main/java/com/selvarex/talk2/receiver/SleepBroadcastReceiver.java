/*
 * On any received broadcast, unregisters the SIP service of the engine from
 * SipEngine.obtainEngine() and stops that engine once unregistration succeeds.
 */
package com.selvarex.talk2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarex.talk2.controller.SipEngine;
import com.selvarex.talk2.utility.TalkLog;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.services.INgnSipService;

/**
 * Stops the registration upon the device sleeping
 */
public class SleepBroadcastReceiver extends BroadcastReceiver {

	private static final String logTag = SleepBroadcastReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		TalkLog.debug(logTag, "Received sleep broadcast");
		NgnEngine engine = SipEngine.obtainEngine(); 

		INgnSipService service = engine.getSipService();

		// Unregister, then stop the engine if unregistering succeeded
		TalkLog.debug(logTag, "unregistering...");
		// If unRegister returns false, the engine is left running and nothing else happens.
		if (service.unRegister()) {
			TalkLog.debug(logTag, "stopping engine...");
			engine.stop();
		}
	}

}
