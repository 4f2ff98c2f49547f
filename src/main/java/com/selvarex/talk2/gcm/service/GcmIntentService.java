package com.selvarex.talk2.gcm.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selvarex.talk2.gcm.receiver.GcmBroadcastReceiver;
import com.selvarex.talk2.service.Talk2SipService;
import com.selvarex.talk2.service.XmppService;
import com.selvarex.talk2.utility.TalkLog;

/**
 * Handles GCM wakeup messages by starting the SIP service and the XMPP service, then connecting
 * XMPP if it is not connected and authenticated.
 */
public class GcmIntentService extends IntentService {

    XmppService xmppService;

    static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        String msg = "";
        // With empty extras nothing is started and msg stays empty.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            // Ignore any message type other than a regular GCM message.
            if (!GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                GcmBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }
            msg = extras.getString("message");
            TalkLog.infoTagged(TAG, "received wakeup");

            startService(new Intent(this, Talk2SipService.class));

            // make sure the xmpp service is started
            Intent xmppServiceIntent = new Intent(this, XmppService.class);
            startService(xmppServiceIntent);
            // startService keeps XmppService running after this binding goes away. The bind is
            // needed so xmppConnection receives the binder and can check the connection.
            bindService(xmppServiceIntent, xmppConnection, Context.BIND_AUTO_CREATE);
        }
        if (!TextUtils.isEmpty(msg)) {
            TalkLog.debugTagged(TAG, "GCM Message: " + msg);
        }
        // release the wake lock held by the system to let this device go back to sleep
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private ServiceConnection xmppConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            /* do no nothing */
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast to XmppService.LocalBinder only holds for an in-process binding to
            // XmppService.
            xmppService = ((XmppService.LocalBinder) iBinder).service;

            // connect xmpp
            if (xmppService.connection.isConnected() && xmppService.connection.isAuthenticated()) {
                // already connected and authenticated
            } else {
                TalkLog.debugTagged(TAG, "xmppService not connected. Connecting...");
                xmppService.connect();
            }

        }
    };
}
