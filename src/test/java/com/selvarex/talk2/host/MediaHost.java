package com.selvarex.talk2.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.selvarex.stubs.media.MediaStoreStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone's media parts, which Robolectric lacks: its photos (the media provider of
 * stubs/media, which the gallery picks from), a microphone that hands AudioRecord its samples
 * (quiet sound) as fast as a real one hears them, and media players that read the length of a WAV
 * file from its header, as Android's decoder does.
 */
public final class MediaHost {

    private static MediaStoreStandIn photos;

    private MediaHost() {}

    /** A small photo, as a JPEG file holds it (as the phone's camera takes one). */
    public static byte[] photo() {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A WAV file of that many milliseconds of silence, 16 kHz mono 16-bit, as the app records. */
    public static byte[] wav(int millis) {
        int length = millis * 32;
        ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(length);
        return wav.array();
    }

    /** Stores a photo on the phone (a JPEG file under DCIM) and returns its address in the media provider. */
    public static Uri addImage(byte[] jpeg) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.nanoTime() + ".jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg);
        return photos.addImage(file.getPath(), "image/jpeg");
    }

    static void install() {
        photos = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int bytesPerSecond = record.getSampleRate() * record.getChannelCount()
                        * (record.getAudioFormat() == android.media.AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
                // A read waits until the buffer is full; stopping the recorder ends it with what was heard.
                long start = System.currentTimeMillis();
                long full = start + size * 1000L / bytesPerSecond;
                try {
                    while (System.currentTimeMillis() < full && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {
                    return AudioRecord.ERROR_INVALID_OPERATION;
                }
                return (int) Math.min(size, (System.currentTimeMillis() - start) * bytesPerSecond / 1000) & ~1;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field path = source.getClass().getDeclaredField("dataSource");
                path.setAccessible(true);
                File file = new File((String) path.get(source));
                try (RandomAccessFile wav = new RandomAccessFile(file, "r")) {
                    byte[] header = new byte[44];
                    wav.readFully(header);
                    if (!new String(header, 0, 4, "US-ASCII").equals("RIFF")) {
                        return null; // not a format this player knows: setDataSource fails
                    }
                    long byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16
                            | (long) (header[31] & 0xff) << 24;
                    return new ShadowMediaPlayer.MediaInfo((int) ((file.length() - 44) * 1000 / byteRate), 0);
                }
            } catch (IOException | ReflectiveOperationException e) {
                return null;
            }
        });
    }
}
