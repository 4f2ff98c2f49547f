/*
 * Reads incoming SMS from the broadcast's "pdus" extra. For messages from two fixed sender
 * addresses, it re-broadcasts the body with the verification-code prefix removed, limited to this
 * app's package. Each PDU is parsed and checked on its own, so the parts of a multipart message
 * are forwarded separately.
 */
package com.selvarex.talk2.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.selvarex.talk2.common.util.Logger2;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = SmsBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            // Any exception, including one from a missing pdus extra, ends the loop, so later PDUs
            // in the same broadcast are not examined.
            try {
                for (Object obj : pdus) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) obj);
                    final String SENDER = smsMessage.getOriginatingAddress();
                    final String MESSAGE_BODY = smsMessage.getMessageBody();
                    new StringBuilder(">>>>|||SMS From: ").append(SENDER).append(" Body: ").append(MESSAGE_BODY);
                    Logger2.logVerbose(TAG);
                    // Forward verification codes from the trusted senders only
                    if ("TALK2".equals(SENDER) || "15555550100".equals(SENDER)) {
                        Intent vcodeIntent = new Intent("SmsMessage.Intent.MAIN.VCODE");
                        // The prefix includes its trailing space, so a matching body yields just
                        // the code; a body without the exact prefix is forwarded unchanged.
                        vcodeIntent.putExtra("SmsMessage.Intent.MESSAGE_BODY", smsMessage.getMessageBody().replace("Your TALK2 verification code is ", ""));
                        vcodeIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(vcodeIntent);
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
