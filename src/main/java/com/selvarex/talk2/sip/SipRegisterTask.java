/*
 * Background task that registers the SIP service, first starting the engine when it is not yet
 * running. If start returns false, no registration is attempted and the task ends with only the
 * earlier log lines.
 */
package com.selvarex.talk2.sip;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selvarex.talk2.controller.SipEngine;
import com.selvarex.talk2.utility.TalkLog;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.services.INgnSipService;

public class SipRegisterTask extends AsyncTask<Void, Void, Void> {

	private static final String logTag = SipRegisterTask.class.getSimpleName();
	/**
	 * Passed to register on whichever branch performs registration.
	 */
	private final Context context;

	public SipRegisterTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		NgnEngine engine = SipEngine.obtainEngine();
		final INgnSipService sipService = engine.getSipService();

		TalkLog.info(logTag, "ACTION SIP REGISTER RECEIVED");

		// Registration is only reached after the engine reports started, either already or through
		// this start call.
		if (engine.isStarted() == false) {
			TalkLog.info(logTag, "starting engine");
			if (engine.start()) {
				TalkLog.info(logTag, "started engine, sip register");
				sipService.register(context);

			}
		}
		else {
			TalkLog.info(logTag, "engine already started, sip register");
			sipService.register(context);

		}

		return null;
	}

	@Override
	protected void onCancelled() {
		Log.d(logTag, "Cancelled thread ");
		super.onCancelled();
	}

}
