/*
 * Runs SIP registration commands on an IntentService worker thread: requestRegistration puts the
 * register command into an int extra and starts the service, and onHandleIntent reads that extra
 * back and acts on the shared SipEngine instance. Registering needs a started engine, so the
 * register path starts the engine first when needed. If starting fails, it starts
 * SipReconnectTimer instead of registering.
 */
package com.selvarex.talk2.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selvarex.talk2.sip.SipEngine;
import com.selvarex.talk2.sip.SipReconnectTimer;
import com.selvarex.talk2.utility.TalkLog;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.services.INgnSipService;

public class SipIntentService extends IntentService {
    private static final String TAG = SipIntentService.class.getSimpleName();

    private static final String SIP_ACTION_KEY = "SIP_ACTION";

    private static final int SIP_REGISTER_ACTION = 0;
    private static final int SIP_UNREGISTER_ACTION = 1;

    public SipIntentService() {
        super(TAG);
    }

    public static void requestRegistration(Context context) {
        Intent requestIntent = new Intent(context, SipIntentService.class);
        requestIntent.putExtra(SIP_ACTION_KEY, SIP_REGISTER_ACTION);
        context.startService(requestIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra yields -1, which matches no case and falls through to the default
        // branch, where nothing happens.
        int command = intent.getIntExtra(SIP_ACTION_KEY, -1);

        NgnEngine engine;
        INgnSipService service;

        switch (command) {
            case SIP_REGISTER_ACTION:
                engine = SipEngine.getInstance();
                service = engine.getSipService();
                TalkLog.info(TAG, "ACTION SIP REGISTER RECEIVED");
                // register is only called on a started engine. When start returns false, no
                // registration happens in this call and SipReconnectTimer is started instead.
                if (!engine.isStarted()) {
                    TalkLog.info(TAG, "starting engine");
                    if (engine.start()) {
                        TalkLog.info(TAG, "started engine, sip register");
                        service.register(getApplicationContext());
                    } else {
                        SipReconnectTimer.getInstance(this).start();
                    }
                } else {
                    TalkLog.info(TAG, "engine already started, sip register");
                    service.register(getApplicationContext());
                }
                break;

            case SIP_UNREGISTER_ACTION:
                engine = SipEngine.getInstance();
                service = engine.getSipService();
                TalkLog.debug(TAG, "Unregister action received.");
                service.unRegister();
                break;

            default:
                break;
        }
    }
}
