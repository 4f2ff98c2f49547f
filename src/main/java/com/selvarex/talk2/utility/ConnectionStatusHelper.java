/*
 * Stores SIP and XMPP connection flags in preferences and announces each change with a broadcast.
 * A single lazily created instance holds the context used to send it.
 */
package com.selvarex.talk2.utility;

import android.content.Context;
import android.content.Intent;

import com.selvarex.talk2.database.PreferencesHelper;

public class ConnectionStatusHelper {

    public static final String TAG = ConnectionStatusHelper.class.getSimpleName();

    private PreferencesHelper preferences;
    private Context context;

    private static ConnectionStatusHelper instance;

    private ConnectionStatusHelper(Context context) {
        this.context = context;
        preferences = PreferencesHelper.getInstance(context);
    }

    /**
     * The first caller's context is kept for the life of the instance, and contexts passed in
     * later are ignored.
     */
    public static ConnectionStatusHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionStatusHelper(context);
        }
        return instance;
    }
    
    public final void setSipConnected(boolean isConnected) {
        PreferencesHelper.putBoolean("is_sip_connected_status", Boolean.valueOf(isConnected));
        broadcastStatus();
    }
    
    public final void setXmppConnected(boolean isConnected) {
        PreferencesHelper.putBoolean("is_xmpp_connected_status", Boolean.valueOf(isConnected));
        broadcastStatus();
    }

    /**
     * The broadcast carries no extras, so receivers must read the stored flags to learn the new
     * state, which is why each setter writes its flag before broadcasting.
     */
    private void broadcastStatus() {
        Intent intent = new Intent();
        intent.setAction(Constants.SIP_CONNECTION_STATUS_ACTION);
        context.sendBroadcast(intent);
    }
}
