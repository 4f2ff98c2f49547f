/*
 * Shows a full-screen press-and-hold recorder. Pressing the circle or the chronometer starts the
 * recorder, the chronometer and a 60-second timer. The recording ends on release or when the timer
 * fires, and either way the recorder's path goes to the OnAudioTouchListener and the dialog is
 * cancelled. Tapping the background cancels the dialog without recording. onStop cancels the timer
 * and stops any recording that is still running, without handing its path to the listener.
 */
package com.selvarex.talk2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.tools.AudioRecorder;

import java.util.Timer;
import java.util.TimerTask;

public class SendAudioMessageDialog extends Dialog {

    /**
     * Created with the dialog, so posts run on the thread that built it; the timer task uses it to
     * reach the views from the Timer's own thread.
     */
    final Handler handler = new Handler();

    RelativeLayout audioPage;
    RelativeLayout audioCircle;
    Chronometer audioDuration;
    TextView audioSpiel;
    AudioRecorder recorder;
    Timer timer;
    TimerTask timerTask;
    /**
     * Lets the anonymous listeners and the timer task cancel the dialog.
     */
    SendAudioMessageDialog self = this;
    OnAudioTouchListener touchListener;

    public SendAudioMessageDialog(Context context, OnAudioTouchListener touchListener) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.touchListener = touchListener;
        recorder = new AudioRecorder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_dailog_send_audio_message);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ButterKnife.a(this);

        // The four view fields are only set by the injection above, so these listeners must be
        // registered after it.
        audioCircle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    audioCircle.setSelected(true);
                    audioDuration.setSelected(true);
                    audioSpiel.setText("Release to send.");
                    audioDuration.start();

                    recorder.startRecording();

                    timer = new Timer();
                    createTimerTask();
                    // 60000 ms caps a recording at 60 seconds; a new Timer is made on each press
                    // because a cancelled Timer cannot schedule again.
                    timer.schedule(timerTask, 60000);

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // the recording ends here, so the time limit must not fire any more
                    if (timer != null) {
                        timer.cancel();
                    }
                    audioCircle.setSelected(false);
                    audioDuration.setSelected(false);
                    audioSpiel.setText("Press and hold to start recording.");
                    audioDuration.stop();
                    // stopRecording's return value is passed on as the recording path, and the
                    // dialog is cancelled after the listener has it.
                    touchListener.onAudioRecorded(recorder.stopRecording());
                    self.cancel();
                    return true;
                }

                return false;
            }
        });

        // Handles touches on the chronometer the same way as on the circle, so either view can
        // start and end a recording.
        audioDuration.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    audioCircle.setSelected(true);
                    audioDuration.setSelected(true);
                    audioSpiel.setText("Release to send.");
                    audioDuration.start();

                    recorder.startRecording();

                    timer = new Timer();
                    createTimerTask();
                    timer.schedule(timerTask, 60000);

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // the recording ends here, so the time limit must not fire any more
                    if (timer != null) {
                        timer.cancel();
                    }
                    audioCircle.setSelected(false);
                    audioDuration.setSelected(false);
                    audioSpiel.setText("Press to start recording.");
                    audioDuration.stop();
                    touchListener.onAudioRecorded(recorder.stopRecording());
                    self.cancel();
                    return true;
                }

                return false;
            }
        });

        // Cancels without touching the recorder; this is reached only by a click, not during a
        // held press.
        audioPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                self.cancel();
            }
        });
    }

    // Stops the recording and sends it once the time limit is reached
    public final void createTimerTask() {
        // Each call replaces timerTask, so the task scheduled on a press is always a fresh one.
        timerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// When the limit fires after the dialog has already been closed, isShowing
						// is false and nothing is stopped or sent a second time.
						if (self != null && self.isShowing()) {
                            audioCircle.setSelected(false);
                            audioDuration.setSelected(false);
                            audioSpiel.setText("Press to start recording.");
                            audioDuration.stop();
                            touchListener.onAudioRecorded(recorder.stopRecording());
							self.cancel();
						}
					}
				});
			}
		};
    }

    @Override
    public void onBackPressed() {
        this.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
        // The circle stays selected only between a press and its release, so this stops a
        // recording that was cut off by the dialog closing early.
        if (audioCircle != null && audioCircle.isSelected()) {
            audioCircle.setSelected(false);
            audioDuration.stop();
            recorder.stopRecording();
        }
    }

    public interface OnAudioTouchListener {
        void onAudioRecorded(String recordingPath);
    }
}
