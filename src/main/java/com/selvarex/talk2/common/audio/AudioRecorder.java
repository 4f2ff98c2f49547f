package com.selvarex.talk2.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 16 kHz mono 16-bit PCM into a temporary raw file, then wraps that data in a WAV header
 * when recording stops.
 */
public class AudioRecorder {

  public AudioRecord audioRecord = null;
  public volatile boolean recording;
  public Thread recordingThread = null;
  public int bufferSize = 0;

  private static String folderName;

  private final static String logTag = AudioRecorder.class.getSimpleName();

  /** Default constructor */
  public AudioRecorder() {
    // The buffer size matches the recording format and is reused by RecordingTask and
    // convertRawToWav.
    bufferSize = AudioRecord.getMinBufferSize(
        16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    // folderName is static and set here, so an AudioRecorder must be constructed before
    // getTempFilePath is called.
    folderName = "BrandX";
  }

  /**
   * Gets the absolute path of the temporary raw PCM file used for creating wave files.
   *
   * @return the file path per String
   */
  static String getTempFilePath() {
    String filepath = Environment.getExternalStorageDirectory().getPath();
    File file = new File(filepath, folderName);
    if (!file.exists()) {
      //noinspection ResultOfMethodCallIgnored
      file.mkdirs();
    }
    // The returned path is inside folderName, which is created if it does not exist.
    return file.getAbsolutePath() + "/" + "temp.raw";
  }


  /**
   * Stops the audio recording
   *
   * @return the final file path
   */
  public final String stopRecording() {
    String fileName;

    if (audioRecord != null) {
      // The flag is cleared before the recorder is stopped so that RecordingTask's loop ends.
      // Stopping ends a read in progress; the thread is awaited before the recorder is released.
      recording = false;
      audioRecord.stop();
      if (recordingThread != null) {
        try {
          recordingThread.join();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
      audioRecord.release();
      audioRecord = null;
      recordingThread = null;
    }

    String filepath = Environment.getExternalStorageDirectory().getPath();
    File file = new File(filepath, folderName);
    if (!file.exists()) {
      //noinspection ResultOfMethodCallIgnored
      file.mkdirs();
    }
    // The file is named after the current epoch milliseconds and placed in folderName.
    fileName = file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".wav";
    // Conversion errors are only printed, so the WAV path is returned even if conversion failed.
    convertRawToWav(getTempFilePath(), fileName);
    File tempFile = new File(getTempFilePath());
    //noinspection ResultOfMethodCallIgnored
    tempFile.delete();
    return fileName;
  }

  /**
   * Converts the temporary PCM file to a wave (WAV) file.
   *
   * @param inFilename the raw input file path
   * @param outFilename the output file path
   */
  private void convertRawToWav(String inFilename, String outFilename) {
    FileInputStream in = null;
    FileOutputStream out = null;
    long totalAudioLen;
    long sampleRate = 16000;
    int channels = 1;
    // 16 bits * 16000 samples/s * 1 channel / 8 = 32000 bytes per second.
    long byteRate = 16 * sampleRate * channels / 8;
    byte[] data = new byte[bufferSize];
    try {
      in = new FileInputStream(inFilename);
      out = new FileOutputStream(outFilename);
      totalAudioLen = in.getChannel().size();
      // The RIFF size covers everything after its first 8 bytes: the other 36 header bytes plus
      // the audio data (44 - 8 = 36).
      long totalDataLen = totalAudioLen + 36;
      // This is the 44-byte header. Multi-byte fields are little-endian, and only the low 32 bits
      // of each length are kept.
      byte[] header = {
          'R', 'I', 'F', 'F',
          (byte) (totalDataLen & 0xff),
           // data size
          (byte) ((totalDataLen >> 8) & 0xff),
          (byte) ((totalDataLen >> 16) & 0xff),
          (byte) ((totalDataLen >> 24) & 0xff),
          'W', 'A', 'V', 'E',                 // WAVE
          'f', 'm', 't', ' ',                 // FMT CHUNK
          16, 0, 0, 0,                        // size of fmt buffer
          1, 0,                               // audio format
          1, 0,                               // channel count
          (byte) (sampleRate & 0xff),
          (byte) ((sampleRate >> 8) & 0xff),
          (byte) ((sampleRate >> 16) & 0xff),
          (byte) ((sampleRate >> 24) & 0xff),
          (byte) (byteRate & 0xff),
          (byte) ((byteRate >> 8) & 0xff),
          (byte) ((byteRate >> 16) & 0xff),
          (byte) ((byteRate >> 24) & 0xff),
          16 / 8, 0,                          // block align
          16, 0,                              // bits per sample
          'd', 'a', 't', 'a',                 // data chunk
          (byte) (totalAudioLen & 0xff),
               // and again, size of data
          (byte) ((totalAudioLen >> 8) & 0xff),
          (byte) ((totalAudioLen >> 16) & 0xff),
          (byte) ((totalAudioLen >> 24) & 0xff)
      };

      out.write(header, 0, 44);
      int read;
      while ((read = in.read(data)) != -1) {
        out.write(data, 0, read);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
