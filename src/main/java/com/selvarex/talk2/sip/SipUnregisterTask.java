/*
 * Background task that unregisters the SIP service reached through SipEngine, without first
 * checking whether the engine is started or registered.
 */
package com.selvarex.talk2.sip;

import android.os.AsyncTask;

import com.selvarex.talk2.controller.SipEngine;
import com.selvarex.talk2.utility.TalkLog;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.services.INgnSipService;

public class SipUnregisterTask extends AsyncTask<Void, Void, Void> {

	private static final String logTag = SipUnregisterTask.class.getSimpleName();

	@Override
	protected Void doInBackground(Void... params) {
		// The engine is obtained even for unregistering because the SIP service is only reached
		// through it.
		NgnEngine engine = SipEngine.obtainEngine();
		final INgnSipService sipService = engine.getSipService();

		TalkLog.debug(logTag, "Unregister action received.");

		sipService.unRegister();

		return null;
	}

}
