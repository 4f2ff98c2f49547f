/*
 * Plays one audio source at a time, driven by start intents that carry a source path and an
 * incoming flag. Starting the source that is already loaded toggles pause and play, and any other
 * source resets the player and plays it. While it runs, a ticker reposts itself every 100 ms and
 * broadcasts progress intents: the playing state with position and duration, or the paused state
 * with a zeroed position. A completion listener broadcasts the finished state and stops the
 * ticker. A receiver for the stop action resets the player and stops the service. Every broadcast
 * carries audioSource, currentSource and isIncoming.
 */
package com.selvarex.talk2.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.IOException;

public class AudioPlayerService extends Service {
    private static final String TAG = AudioPlayerService.class.getSimpleName();
    MediaPlayer mediaPlayer;
    /**
     * Set only after prepare succeeds, and cleared on stop, on completion and before each new
     * load, so it is non-null only while a loaded source can be paused or resumed.
     */
    String currentSource;
    Handler handler;
    private Runnable progressTicker;
    BroadcastReceiver stopReceiver;
    /**
     * The most recently requested source; every broadcast carries it, even when loading it failed.
     */
    private String audioSource;
    boolean isIncoming = false;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        handler = new Handler();
        progressTicker = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Example: a position of 65000 ms and a duration of 185000 ms give
                    // "1:05/3:05".
                    String sb = formatTime(mediaPlayer.getCurrentPosition()) + "/" +
                            formatTime(mediaPlayer.getDuration());
                    broadcastPlaybackState("com.selvarex.talk2.service.AudionProgressService.PLAYING_STATE_PLAYING", sb);
                } else if (mediaPlayer != null) {
                    String duration = formatTime(mediaPlayer.getDuration());
                    StringBuilder sb = new StringBuilder();
                    // The zero position takes the shape of the duration string: a length up to 4,
                    // such as "3:05", gives "0:00"; a length of 5, such as "12:30", gives "00:00";
                    // anything longer, such as an hour form, gives "0:00:00".
                    if (TextUtils.isEmpty(duration)) {
                        sb.append("");

                    } else if (duration.length() <= 4) {

                        sb.append("0:00");
                    } else if (duration.length() == 5) {

                        sb.append("00:00");
                    } else {

                        sb.append("0:00:00");
                    }
                    sb.append("/").append(duration);
                    broadcastPlaybackState("com.selvarex.talk2.service.AudionProgressService.PLAYING_STATE_PAUSED", sb.toString());
                }
                // Reposts itself whatever the player state, so paused progress keeps being
                // broadcast until removeCallbacks runs on completion or in onDestroy.
                handler.postDelayed(this, 100L);
            }
        };

        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Leaves the player idle and clears currentSource, so a later start loads its
                // source afresh.
                mediaPlayer.reset();
                currentSource = null;
                stopSelf();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvarex.talk2.service.AudionProgressService.STOP_AUDIO_PLAYER_SERVICE");
        // The receiver stays registered for the life of the service and is unregistered in
        // onDestroy.
        registerReceiver(stopReceiver, filter);
    }

    final void broadcastPlaybackState(String state, String duration) {
        Intent intent = new Intent("com.selvarex.talk2.service.AudioProgressService.AUDIO_PROGRESS");
        intent.putExtra("com.selvarex.talk2.service.AudioProgressService.AUDIO_SOURCE", audioSource);
        intent.putExtra("com.selvarex.talk2.service.AudioProgressService.AUDIO_PROGRESS_KEY", currentSource);
        intent.putExtra("com.selvarex.talk2.service.AudioProgressService.IS_INCOMING", isIncoming);
        intent.putExtra("com.selvarex.talk2.service.AudioProgressService.PLAYING_STATE", state);
        // The extra is added only when the progress string is non-empty, so the call before a new
        // load sends no duration.
        if (!TextUtils.isEmpty(duration)) {
            intent.putExtra("com.selvarex.talk2.service.AudioProgressService.DURATION", duration);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed before release, so a pending tick never queries a released player.
        unregisterReceiver(stopReceiver);
        handler.removeCallbacks(progressTicker);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        audioSource = intent.getStringExtra("com.selvarex.talk2.service.AudioProgressService.AUDIO_SOURCE");
        isIncoming = intent.getBooleanExtra("com.selvarex.talk2.service.AudioProgressService.IS_INCOMING", false);
        try {
            if (currentSource != null && currentSource.equals(audioSource)) {
                // same source again toggles play/pause
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            } else {
                // Sent before loading. It has no duration, and it carries the previous
                // currentSource under the progress key, because currentSource has not been
                // replaced yet.
                broadcastPlaybackState("com.selvarex.talk2.service.AudionProgressService.PLAYING_STATE_PAUSED", null);
                // Cleared first so that, if setDataSource or prepare throws, the caught exception
                // leaves nothing loaded, and the next start for this source loads it again instead
                // of toggling.
                currentSource = null;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioSource);
                // prepare is synchronous and runs on the thread that delivers onStartCommand.
                mediaPlayer.prepare();
                currentSource = audioSource;
                mediaPlayer.start();
                handler.postDelayed(progressTicker, 100L);
            }
            // Set on every start, which replaces the previous listener.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    String duration = formatTime(mediaPlayer.getDuration());
                    StringBuilder sb = new StringBuilder();
                    if (TextUtils.isEmpty(duration)) {
                        sb.append("");

                    } else if (duration.length() <= 4) {

                        sb.append("0:00");
                    } else if (duration.length() == 5) {

                        sb.append("00:00");
                    } else {

                        sb.append("0:00:00");
                    }
                    sb.append("/").append(duration);
                    broadcastPlaybackState("com.selvarex.talk2.service.AudionProgressService.PLAYING_STATE_FINISHED", sb.toString());
                    handler.removeCallbacks(progressTicker);
                    // With currentSource null, starting the same source again reloads it from the
                    // beginning.
                    currentSource = null;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // START_NOT_STICKY: a killed service is not recreated until a new start arrives.
        return START_NOT_STICKY;
    }

    /**
     * Builds "m:ss", or "h:m:ss" from one hour up. The value in seconds is the whole minutes
     * within the hour, and the value in milliseconds is the whole seconds, padded to two digits.
     * Example: 3725000 ms gives hour 1, then 2, then 5, so "1:2:05"; 185000 ms gives "3:05".
     */
    public static String formatTime(long millis) {
        int hour = (int) (millis / 3600000L);
        int seconds = (int) (millis % 3600000L % 3600000L) / 60000;
        int milliseconds = (int) ((millis % 3600000L % 3600000L % 60000L) / 1000);
        StringBuilder sb = new StringBuilder();
        sb.append(hour > 0 ? hour + ":" : "" + "");
        sb.append(seconds + ":");
        sb.append((milliseconds < 10 ? "0" + milliseconds : milliseconds));
        return sb.toString();
    }
}
