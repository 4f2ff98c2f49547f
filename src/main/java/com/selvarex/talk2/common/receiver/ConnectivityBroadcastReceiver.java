/*
 * Turns a connectivity change into one of two app broadcasts, depending on whether NetworkUtils2
 * reports a usable network.
 */
package com.selvarex.talk2.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarex.talk2.common.util.NetworkUtils2;
import com.selvarex.talk2.common.util.SipStatusNotifier;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils2.isNetworkAvailable(context)) {
            // The action is a literal string, so listeners must register for exactly this text.
            context.sendBroadcast(new Intent("com.selvarex.talk2.utility.Constants.ACTION_XMPP_STATE_CHANGED"));
        } else {
            context.sendBroadcast(new Intent(SipStatusNotifier.connectionStatusAction));
        }
    }
}
