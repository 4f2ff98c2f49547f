/*
 * Declares a broadcast receiver in the billing package whose onReceive ignores every intent it
 * receives.
 */
package com.selvarex.talk2.inappbilling.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
