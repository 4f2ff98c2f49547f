/*
 * Reads the PDUs of a received SMS broadcast and decodes each one. For each part from one of two
 * sender addresses, it removes the fixed prefix text from the body and rebroadcasts the rest.
 */
package com.selvarex.talk2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.selvarex.talk2.utility.TalkLog;

/**
 * Listens to incoming SMS and passes on the verification code.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

	private static final String logTag = SmsBroadcastReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		SmsMessage[] msgs = null;

		if (bundle != null) {
			Object pdu[] = (Object[]) bundle.get("pdus");
			try {
				// A missing pdus extra leaves pdu null; the exception that follows is caught below
				// and only logged.
				msgs = new SmsMessage[pdu.length];
				for (int i = 0; i < msgs.length; i++) {

					// Each PDU is decoded as its own message, so a multipart SMS gives one
					// broadcast per matching part, each with only that part's text.
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
					String message = msgs[i].getOriginatingAddress();
					String smsMessageBody = msgs[i].getMessageBody();
					TalkLog.debug(logTag, ">>>>|||SMS From: " + message);

					// Pass the verification code on, without the surrounding text.
					if ("TALK2".equals(message)
							|| "15550100123".equals(message)) {

						Intent verificationIntent = new Intent(
								"SmsMessage.Intent.MAIN.VCODE");
						// setPackage limits delivery to receivers in this app.
						verificationIntent.setPackage(context.getPackageName());
						// If the body lacks the prefix, it is passed on unchanged.
						verificationIntent.putExtra(
								"SmsMessage.Intent.MESSAGE_BODY",
								smsMessageBody.replace(
										"Your TALK2 verification code is ", ""));
						context.sendBroadcast(verificationIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TalkLog.error(logTag, e.getMessage());
			}
		}
	}

}
