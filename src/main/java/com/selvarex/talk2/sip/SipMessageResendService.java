/*
 * Intent handler that walks the failed-message cursor after checking the stored sms balance,
 * network availability and SIP registration. For each row it marks the row sent and starts a
 * SipMessageResendTask, pausing 750 ms between rows. A receiver registered at runtime for the
 * insufficient-balance broadcast clears the shared volatile flag, which the loop checks before
 * handling each next row. The receiver is unregistered and the cursor closed once the loop ends.
 */
package com.selvarex.talk2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.selvarex.talk2.controller.SipEngine;
import com.selvarex.talk2.database.dao.ConversationThreadDao;
import com.selvarex.talk2.database.model.ConversationThreadModel;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.services.INgnSipService;

/**
 * Resends failed messages one at a time while SIP is registered,
 * stopping as soon as an insufficient balance broadcast is received.
 */
public class SipMessageResendService extends SipBaseIntentService {
	final static String logTag = SipMessageResendService.class.getSimpleName();

	/**
	 * Written by the receiver's onReceive on the main thread and read by the loop on the worker
	 * thread, so volatile makes the change visible to the loop.
	 */
	volatile boolean resending = true;

	public SipMessageResendService() {
		super(logTag);
	}


	@Override
	protected void onHandleIntent(Intent intent) {

		// Do not try resending messages when the sms balance is zero.
		PreferencesHelper.getInstance(this);
		// A missing preference yields -1, so only an explicitly stored zero skips resending.
		if (PreferencesHelper.getInt("sms_balance", -1) == 0) {
			return;
		}

		if(Utility.isNetworkAvailable(this) == false) {
			return;
		}

		NgnEngine engine = SipEngine.obtainEngine();
		final INgnSipService sipService = engine.getSipService();

		if(!sipService.isRegistered()) {
			return;
		}

		// Resend entire failed messages
		Cursor failedMessagesCursor = null;
		try {
			// If the DAO throws NullPointerException the cursor stays null and the loop is
			// skipped, while the receiver is still registered and then unregistered.
			failedMessagesCursor = ConversationThreadDao.getFailedMessages(this);
		}
		catch (NullPointerException e) {
			TalkLog.error("Message resending failed for some reason. Something is throwing a NullPointerException");
		}

		// Reset for each intent because a broadcast during an earlier run may have left the flag
		// false.
		resending = true;

		BroadcastReceiver r = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context2, Intent intent) {
				TalkLog.debug(logTag, ">>>stop showing insufficient balance dialog");
				resending = false;
			}
		};

		registerReceiver(r, new IntentFilter("com.selvarex.talk2.helper.DialogHelper.INSUFFICIENT_BALANCE"));

		if ((failedMessagesCursor != null) && (failedMessagesCursor.getCount() > 0)) {
			// moveToNext runs before the flag check, so after a broadcast the cursor advances one
			// more row but that row is not resent.
			while (failedMessagesCursor.moveToNext() && resending) {
				ConversationThreadModel threadModel = new ConversationThreadModel(failedMessagesCursor);
				
				// The old row is marked sent before the task runs; the task then inserts a new
				// message with its own id rather than updating this row.
				ConversationThreadDao.markAsSent(this, threadModel.id);
				
				new SipMessageResendTask(this, threadModel.content, new String[] {
					threadModel.recipient
				}, threadModel.threadId).execute();

				try {
					// Spaces out the background sends, and lets a broadcast arriving meanwhile
					// stop the loop before the next row.
					Thread.sleep(750);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		unregisterReceiver(r);
		if (failedMessagesCursor != null) {
			failedMessagesCursor.close();
		}
	}
}
