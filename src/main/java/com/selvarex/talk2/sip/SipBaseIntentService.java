/*
 * Abstract IntentService base whose static sendMessage sends one text over SIP through an outgoing
 * messaging session and records the attempt as an outgoing SMS history event. Sending is only
 * attempted while the SIP service reports registered. A false result or any exception inside the
 * try marks the event Failed. When the service is not registered, the event keeps its outgoing
 * status and false is returned.
 */
package com.selvarex.talk2.sip;

import android.app.IntentService;

import com.selvarex.talk2.controller.SipEngine;
import com.selvarex.talk2.utility.TalkLog;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.model.NgnHistoryEvent.StatusType;
import org.fenvavia.ngn.model.NgnHistorySMSEvent;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnMessagingSession;
import org.fenvavia.ngn.utils.NgnUriUtils;

public abstract class SipBaseIntentService extends IntentService {

	private static final String logTag = SipBaseIntentService.class.getSimpleName();

	public SipBaseIntentService(String name) {
		super(name);

	}

	/**
	 * Returns true only when the service is registered and sendTextMessage reports success;
	 * smsReference is handed to the session as the reference for this message.
	 */
	public static boolean sendMessage(String formattedContent, String talk2Number, String smsReference) {
		TalkLog.debug(logTag, "Trying to send message to " + talk2Number);
		boolean returnVal = false;
		NgnHistorySMSEvent e = new NgnHistorySMSEvent(talk2Number, StatusType.Outgoing);
		e.setSeen(true);
		e.setContent(formattedContent);

		NgnEngine engine = SipEngine.obtainEngine();
		final INgnSipService sipService = NgnEngine.getInstance().getSipService();

		final String validUri = NgnUriUtils.makeValidSipUri(talk2Number);
		final NgnMessagingSession session = NgnMessagingSession.createOutgoingSession(
				sipService.getSipStack(), validUri);

		try {
			if (sipService.isRegistered()) {
				boolean success = session.sendTextMessage(formattedContent, smsReference);

				if (success == false) {
					TalkLog.debug(logTag, "sending failed");
					e.setStatus(StatusType.Failed);
				}
				else {
					TalkLog.debug(logTag, "sending success");
					returnVal = true;
				}

			}
		}
		catch (Exception e1) {
			e.setStatus(StatusType.Failed);
		}

		// Release and history logging run after both success and failure, because the catch
		// swallows send exceptions instead of rethrowing.
		NgnMessagingSession.releaseSession(session);
		engine.getHistoryService().addEvent(e);
		return returnVal;

	}
}
