/*
 * Downloads a remote attachment to shared external storage and hands it on, one queued intent at a
 * time on the IntentService worker thread. onHandleIntent reads the URL, attachment type and
 * sender from the intent and picks an extension from the type. downloadFile then streams the body
 * into storageDirectory under a timestamp name, and the caller's ResultReceiver gets code 1 with a
 * 100 progress bundle. For audio, the duration is read, the record is updated and
 * AudioPlayerService is started; for images, a thumbnail is built and the record is updated.
 * storageDirectory is static and set in onCreate, which runs before any intent is handled.
 */
package com.selvarex.talk2.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.selvarex.talk2.common.download.ValueCache;
import com.selvarex.thumbnail.ThumbnailCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadService extends IntentService {

    private static final String TAG = FileDownloadService.class.getSimpleName();
    public static final String
            DOWNLOAD_URL = FileDownloadService.class.getName() + ".DOWNLOAD_URL",
            LOCAL_URL = FileDownloadService.class.getName() + ".LOCAL_URL",
            ATTACHMENT_TYPE = FileDownloadService.class.getName() + ".ATTACHMENT_TYPE",
            FILE_EXTENSION = FileDownloadService.class.getName() + ".FILE_EXTENSION",
            FROM = FileDownloadService.class.getName() + ".FROM",
            RECEIVER_KEY = FileDownloadService.class.getName() + ".RECEIVER_KEY";
    /**
     * Set in onCreate and read by the static downloadFile; it ends with a slash, so appending a
     * bare file name gives a full path.
     */
    public static String storageDirectory;
    /**
     * Replaced on every intent; intents run one after another, so each result goes to the receiver
     * of the intent being handled.
     */
    private ResultReceiver resultReceiver;

    public FileDownloadService() {
        super("FileDownloadService");
        new StringBuilder("Service Created: ").append(FileDownloadService.class.getName());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        storageDirectory = Environment.getExternalStorageDirectory() + "/brandx/";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(DOWNLOAD_URL);
        String type = intent.getStringExtra(ATTACHMENT_TYPE);
        String from = intent.getStringExtra(FROM);

        String localPath = intent.getStringExtra(LOCAL_URL);

        // Any other type keeps the empty extension, so the file is saved as e.g. "1500000000000."
        // with a trailing dot.
        String fileExtension = "";
        // Kept as a string, echoed back in every result bundle and parsed only when the audio
        // player is started.
        String isIncoming = intent.getStringExtra("FileDownloadService.PROGRESS_UPDATE_IS_INCOMING");

        resultReceiver = intent.getParcelableExtra(RECEIVER_KEY);

        if ("audio_message".equals(type)) {
            fileExtension = "wav";
        } else if ("image_message".equals(type)) {
            fileExtension = "jpeg";
        }

        File directory = new File(storageDirectory);
        // mkdir creates only the last directory level.
        if (!directory.exists()) {
            directory.mkdir();
        }

        try {
            String fileName = downloadFile(url, fileExtension);
            // Code 1 is sent once the bytes are on disk, before the duration is read or the
            // database is updated.
            resultReceiver.send(1, buildProgressBundle(url, isIncoming));

            String audioDuration = null;

            // fileName is relative, so the database and the audio player get the full path.
            String contentSource = storageDirectory + fileName;
            if ("audio_message".equals(type)) {
                // Null if MediaPlayer cannot prepare the file; the null is passed on to the
                // database update.
                audioDuration = readAudioDuration(contentSource);
            }

            if ("audio_message".equals(type)) {
                File tempFile = new File(fileName);
                //intent pass audio url
                DbIntentService.updateAudioRecord(getApplicationContext(), from, contentSource, audioDuration);
                Intent streamingIntent = new Intent(getBaseContext(), AudioPlayerService.class);
                //pass audio source url
                streamingIntent.putExtra("com.selvarex.talk2.service.AudioProgressService.AUDIO_SOURCE",
                        contentSource);
                streamingIntent.putExtra("com.selvarex.talk2.service.AudionProgressService.FROM", from);
                streamingIntent.putExtra("com.selvarex.talk2.service.AudioProgressService.IS_INCOMING",
                        Boolean.parseBoolean(isIncoming));
                getBaseContext().startService(streamingIntent);
            } else if ("image_message".equals(type)) {
                File tempFile = new File(fileName);
                ThumbnailCache.createThumbnail(from, contentSource, "image/jpeg");
                // Images reuse the same record update; audioDuration is still null on this path.
                DbIntentService.updateAudioRecord(getApplicationContext(), from, contentSource, audioDuration);
            }
        } catch (IOException e) {
            // Drops the cached entry keyed by this URL before code -1 is sent.
            ValueCache.intValues.remove(url);
            resultReceiver.send(-1, buildProgressBundle(url, isIncoming));
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a MediaPlayer synchronously only to read the length in milliseconds, which
     * AudioPlayerService.formatTime turns into text. The player is released in finally on every
     * path, and on IOException null is returned.
     */
    private static String readAudioDuration(String path) {
        String audioDuration = null;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            audioDuration = AudioPlayerService.formatTime(mediaPlayer.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return audioDuration;
    }

    /**
     * Names the file from the clock, e.g. 1500000000000 and "wav" give "1500000000000.wav", and
     * returns that relative name. The nested finally blocks close the output, then the input, then
     * disconnect, so each step still runs if an earlier close throws.
     */
    private static String downloadFile(String url, String fileExtension)
            throws IOException, NumberFormatException {
        URL imageUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] buffer;
        int length;
        String fileName = System.currentTimeMillis() + "." + fileExtension;
        File repository = new File(storageDirectory, fileName);
        if (!repository.exists()) {
            repository.createNewFile();
        }
        try {
            is = new BufferedInputStream(conn.getInputStream());
            fos = new FileOutputStream(repository);
            buffer = new byte[1024];
            // read returns -1 only at end of stream; a zero-length read writes nothing and the
            // loop goes on.
            while ((length = is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, length);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }
        return fileName;
    }

    /**
     * Used for both success and failure; the progress value is fixed at 100 and only the result
     * code tells them apart.
     */
    private static Bundle buildProgressBundle(String url, String isIncoming) {
        Bundle progressBundle = new Bundle();
        progressBundle.putString("class_name",
                FileDownloadService.class.getSimpleName());
        progressBundle.putString(FileDownloadService.DOWNLOAD_URL, url);
        progressBundle.putString("FileDownloadService.PROGRESS_UPDATE_IS_INCOMING", isIncoming);
        progressBundle.putInt("FileDownloadService.PROGRESS_UPDATE", 100);
        return progressBundle;
    }
}
