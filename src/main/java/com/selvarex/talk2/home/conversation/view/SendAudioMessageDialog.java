/*
 * Records microphone audio while a circle in a full-screen dialog is held: a press starts an
 * AudioRecord and a RecordingTask thread, and a release stops the recorder, hands its returned
 * string to OnAudioRecordedListener and dismisses. A StopTimerTask scheduled on each press ends
 * the recording after one minute, through the handler and StopRecordingRunnable, which share this
 * dialog's recorder, listener and view fields. The timerTask field decides which ending runs: once
 * the timeout has fired, the release branch does nothing. onStop cancels the timer and stops a
 * recording still running.
 */
package com.selvarex.talk2.home.conversation.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.audio.AudioRecorder;
import com.selvarex.talk2.common.audio.RecordingTask;
import com.selvarex.talk2.common.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SendAudioMessageDialog extends Dialog {
    static final String TAG = SendAudioMessageDialog.class.getSimpleName();

    @Bind(R.id.activity_conversation_thread_relative_layout_audio_page)
    RelativeLayout mRelativeLayoutAudioPage;

    @Bind(R.id.brandx_dialog_send_audio_message_relative_layout_audio_circle)
    RelativeLayout mRelativeLayoutAudioCircle;

    @Bind(R.id.brandx_dialog_send_audio_message_chronometer_audio_duration)
    Chronometer mChronometerAudioDuration;

    @Bind(R.id.brandx_dialog_send_audio_message_text_view_audio_spiel)
    TextView mTextViewAudioSpiel;

    OnAudioRecordedListener listener;
    AudioRecorder recorder;

    /**
     * Bound to the looper of the thread that builds the dialog; StopTimerTask posts through it so
     * the timeout path updates views there, not on the Timer thread.
     */
    final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;

    public SendAudioMessageDialog(Context context, OnAudioRecordedListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_dialog_send_audio_message);
        // A fully transparent window background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must follow setContentView, since the binder looks the four fields up in the dialog's
        // content.
        ButterKnife.bind(this);
        getContext();

        recorder = new AudioRecorder();
        timer = new Timer();
        // This first task is never scheduled, so cancel() on it returns false and a release with
        // no prior press returns early without stopping anything.
        timerTask = new StopTimerTask(this);

        mRelativeLayoutAudioCircle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.log(TAG,
                            "onClick",
                            "ConversationThread - Start Voice Recording ImageView");

                    mRelativeLayoutAudioCircle.setSelected(true);
                    mChronometerAudioDuration.setSelected(true);
                    mTextViewAudioSpiel.setText(R.string.brandx_string_send_audio_message_dialog_release_to_send);
                    // Resetting the base to now makes the chronometer count from 0:00 on each
                    // press.
                    mChronometerAudioDuration.setBase(SystemClock.elapsedRealtime());
                    mChronometerAudioDuration.start();

                    // Record mono 16 kHz 16-bit PCM from the microphone on a background thread
                    recorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recorder.bufferSize);
                    // Recording starts and recording is set before the background thread is
                    // launched.
                    recorder.audioRecord.startRecording();
                    recorder.recording = true;
                    recorder.recordingThread = new Thread(new RecordingTask(recorder), "AudioRecorder Thread");
                    recorder.recordingThread.start();

                    // Stop the recording automatically after one minute
                    if (timer == null)
                        timer = new Timer();
                    // A TimerTask can be scheduled only once, so each press needs a fresh task; it
                    // also replaces the field the release branch checks.
                    timerTask = new StopTimerTask(SendAudioMessageDialog.this);
                    timer.schedule(timerTask, 60000);

                    result = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // If the auto-stop task has already run, it has handled the recording.
                    if (timerTask != null && !timerTask.cancel())
                        return true;

                    mRelativeLayoutAudioCircle.setSelected(false);
                    mChronometerAudioDuration.setSelected(false);
                    mTextViewAudioSpiel.setText(R.string.brandx_string_send_audio_message_dialog_start_recording);
                    mChronometerAudioDuration.stop();
                    listener.onAudioRecorded(recorder.stopRecording());
                    // Dismissing triggers onStop, which cancels the timer.
                    cancel();
                    result = true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The gesture was taken away: dismiss without calling the listener, leaving
                    // onStop to stop the recorder.
                    cancel();
                    result = true;
                }
                return result;
            }
        });

        // A tap on the surrounding page dismisses the dialog the same way.
        mRelativeLayoutAudioPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Stops a recording abandoned by any dismissal path; the result is discarded, so the
        // listener never sees it.
        if (recorder != null && recorder.recording)
            recorder.stopRecording();
    }

    @Override
    public void onBackPressed() {
        // Always cancels, the same as the touch-cancel and page-tap paths.
        cancel();
    }

    /**
     * Called from the release branch or from StopRecordingRunnable with what
     * recorder.stopRecording() returned.
     */
    public interface OnAudioRecordedListener {
        void onAudioRecorded(String filePath);
    }
}
