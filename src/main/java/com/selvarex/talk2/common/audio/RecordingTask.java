package com.selvarex.talk2.common.audio;


import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records audio to a <em>raw</em> data file on the external storage
 */
public final class RecordingTask implements Runnable {

  final AudioRecorder recorder;

  /**
   * Constructor for a recording task
   *
   * @param recorder instance of {@link AudioRecorder}
   */
  public RecordingTask(AudioRecorder recorder) {
    this.recorder = recorder;
  }

  @Override public final void run() {
    // Uses the same buffer size as the recorder's minimum buffer.
    byte[] buffer = new byte[this.recorder.bufferSize];
    final String filePath = AudioRecorder.getTempFilePath();

    FileOutputStream os = null;
    try {
      os = new FileOutputStream(filePath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    int bytesToWrite;
    // If the temp file cannot be opened, nothing is recorded and the thread ends at once.
    if (os != null) {
      // Runs until stopRecording clears the flag. audioRecord must already exist and be recording
      // when run() starts.
      while (this.recorder.recording) {
        bytesToWrite =
            this.recorder.audioRecord.read(buffer, 0, this.recorder.bufferSize);
        // Chunks the recorder rejects with an error code or returns empty are skipped and not written.
        if (bytesToWrite > 0) {
          try {
            os.write(buffer, 0, bytesToWrite);
          } catch (IOException e) {
            e.printStackTrace();
            break;
          }
        }
      }

      try {
        os.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
