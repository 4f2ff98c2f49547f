/*
 * Background task with the same per-recipient store, send and mark-failed flow as the resend task.
 * It is started from a SipBaseFragmentActivity, which serves as the database context and as the
 * sender through its own sendMessage method.
 */
package com.selvarex.talk2.sip;

import android.os.AsyncTask;

import com.selvarex.talk2.activity.SipBaseFragmentActivity;
import com.selvarex.talk2.database.dao.ConversationDao;
import com.selvarex.talk2.database.dao.ConversationThreadDao;

import java.util.UUID;

public class SipMessageTask extends AsyncTask<Void, Void, Void> {
	private String text;
	private String[] recipients;
	private String threadId;
	private SipBaseFragmentActivity activity;

	public SipMessageTask(SipBaseFragmentActivity activity, String text, String[] recipients, String threadId) {
		this.text = text;
		this.recipients = recipients;
		this.threadId = threadId;
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		// An empty recipients array writes and sends nothing.
		for (String recipient : recipients) {
			String serverId = UUID.randomUUID().toString();
			ConversationThreadDao.insertMessage(activity, serverId, threadId, text, recipient, "sent");
			// Rows are written as 'sent' before sending so they exist even if sending fails; only
			// a false return downgrades them to 'failed'.
			ConversationDao.insertMessage(activity, serverId, threadId, text, recipient, "sent");

			// Hits the Sip Engine to send the message directly
			if(activity.sendMessage(text, recipient, serverId) == false) {
				ConversationThreadDao.updateStatus(activity, serverId, "failed");
				ConversationDao.updateStatus(activity, serverId, "failed");
			}
		}
		return null;
	}
}
