/*
 * Base broadcast receiver that, when constructed, builds its own IntentFilter holding every
 * call-state action listed in SipCall.
 */
package com.gartevex.sip;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public abstract class SipEventReceiver extends BroadcastReceiver {
    public static final String TAG = SipEventReceiver.class.getSimpleName();

    private IntentFilter filter = new IntentFilter();

    public SipEventReceiver(){
        for(String action: SipCall.CALL_STATE_ACTIONS){
            filter.addAction(action);
        }
    }
}
