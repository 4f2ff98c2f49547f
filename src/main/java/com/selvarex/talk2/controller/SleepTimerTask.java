package com.selvarex.talk2.controller;

import android.content.Intent;

import com.selvarex.talk2.utility.TalkLog;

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
                TalkLog.log(TalkApplication.TAG, "Execute sleep mode");
            }
        });
    }
}
