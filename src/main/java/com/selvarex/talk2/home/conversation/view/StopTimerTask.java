/*
 * Fires on the Timer's own thread, so it only posts a StopRecordingRunnable to the dialog's
 * handler to do the UI work.
 */
package com.selvarex.talk2.home.conversation.view;

import java.util.TimerTask;

final class StopTimerTask extends TimerTask {

    final SendAudioMessageDialog dialog;

    StopTimerTask(SendAudioMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.handler.post(new StopRecordingRunnable(this));
    }
}
