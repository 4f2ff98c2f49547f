package com.selvarex.talk2;

import android.content.Intent;

import com.selvarex.talk2.common.util.Logger2;

import java.util.TimerTask;

/**
 * Puts the application in sleep mode by broadcasting the sleep action
 * on the application's handler.
 *
 */
public class SleepTimerTask extends TimerTask {

    final TalkApplication application;

    public SleepTimerTask(TalkApplication app) {
        this.application = app;
    }

    @Override
    public void run() {
        TalkApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                application.sendBroadcast(new Intent("com.selvarex.talk2.utility.Constants.ACTION_SLEEP"));
                Logger2.logInfo(TalkApplication.TAG + ": Execute sleep mode");
            }
        });
    }
}
