/*
 * Parses incoming SMS PDUs and, for messages from either of two fixed sender addresses,
 * rebroadcasts the body to this app only. Before sending, it removes the fixed lead-in text so the
 * intent carries just the verification code.
 */
package com.selvarex.talk2.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.selvarex.talk2.common.util.Logger2;

/**
 * SmsBroadcastReceiver Receiver, receives SMS Messages from Android
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = SmsBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        //---get the SMS message passed in---
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            //---retrieve the SMS message received---
            Object[] pdus = (Object[]) bundle.get("pdus");

            try {

                // Each PDU is one message part. A missing "pdus" extra makes this loop throw a
                // NullPointerException, which the catch below absorbs.
                for (Object pdu : pdus) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                    String senderNum = sms.getOriginatingAddress();
                    String message = sms.getMessageBody();
                    new StringBuilder(">>>>|||SMS From: ").append(senderNum).append(" Body: ").append(message);
                    Logger2.logVerbose(TAG);
                    if ("TALK2".equals(senderNum) || "12345426412".equals(senderNum)){
                        Intent smsIntent = new Intent("SmsMessage.Intent.MAIN.VCODE");
                        // Limiting the intent to this app's package keeps the code from being
                        // delivered to other apps' receivers.
                        smsIntent.setPackage(context.getPackageName());
                        // Only the lead-in is removed, so "Your TALK2 verification code is 1234"
                        // yields "1234"; a body with any other wording passes through unchanged.
                        smsIntent.putExtra("SmsMessage.Intent.MESSAGE_BODY", message.replace("Your TALK2 verification code is ", ""));
                        context.sendBroadcast(smsIntent);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
                Logger2.logDebug(TAG);
            }
        }
    }
}
