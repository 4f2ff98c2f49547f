/*
 * Runs on the dialog's handler when the one-minute timer fires, doing what a release does: it
 * resets the circle, chronometer and prompt, and hands recorder.stopRecording()'s result to the
 * listener.
 */
package com.selvarex.talk2.home.conversation.view;

import com.selvarex.talk2.R;

final class StopRecordingRunnable implements Runnable {

    final StopTimerTask task;

    StopRecordingRunnable(StopTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.dialog.mRelativeLayoutAudioCircle.setSelected(false);
        task.dialog.mChronometerAudioDuration.setSelected(false);
        task.dialog.mTextViewAudioSpiel.setText(R.string.brandx_string_send_audio_message_dialog_start_recording);
        task.dialog.mChronometerAudioDuration.stop();
        task.dialog.listener.onAudioRecorded(task.dialog.recorder.stopRecording());
        task.cancel();
    }
}
