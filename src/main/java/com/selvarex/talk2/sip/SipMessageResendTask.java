/*
 * Background task that stores, sends and, on failure, re-marks a text for each recipient. It
 * writes the text with a fresh random UUID as a 'sent' row in both the thread and conversation
 * tables. It then sends through the static SipBaseIntentService.sendMessage with that UUID as
 * reference, and switches both rows to 'failed' when sending returns false.
 */
package com.selvarex.talk2.sip;

import android.os.AsyncTask;

import com.selvarex.talk2.database.dao.ConversationDao;
import com.selvarex.talk2.database.dao.ConversationThreadDao;

import java.util.UUID;

public class SipMessageResendTask extends AsyncTask<Void, Void, Void> {
	private String text;
	private String[] recipients;
	private String threadId;
	private SipBaseIntentService service;

	public SipMessageResendTask(SipBaseIntentService activity, String text, String[] recipients, String threadId) {
		this.text = text;
		this.recipients = recipients;
		this.threadId = threadId;
		this.service = activity;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		for (String recipient : recipients) {
			// Each recipient gets its own id, which ties together both inserted rows, the later
			// status update and the SIP message reference.
			String serverId = UUID.randomUUID().toString();
			ConversationThreadDao.insertMessage(service, serverId, threadId, text, recipient, "sent");
			ConversationDao.insertMessage(service, serverId, threadId, text, recipient, "sent");

			// Hits the Sip Engine to send the message directly
			if(SipBaseIntentService.sendMessage(text, recipient, serverId) == false) {
				ConversationThreadDao.updateStatus(service, serverId, "failed");
				ConversationDao.updateStatus(service, serverId, "failed");
			}
		}
		return null;
	}
}
