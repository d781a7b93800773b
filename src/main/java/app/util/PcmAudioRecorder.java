/*
 * The caller fills fileName, bufferSize and audioRecord and sets status to STATUS_READY.
 * startRecording() starts a thread that copies reads into the file while status stays
 * STATUS_START; stopRecording() changes status and joins that thread, and a recorder may start
 * again after stopping.
 */
package app.util;

import android.content.Context;
import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures microphone PCM (set up by the caller: 16 kHz, mono, 16 bit) on its own thread into
 * fileName in the cache directory.
 */
public class PcmAudioRecorder {

    public enum Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_STOP
    }

    public interface ErrorListener {
        void onError(String message);
    }

    public final Context context;
    public String fileName;
    public int bufferSize;
    public AudioRecord audioRecord;
    public ErrorListener errorListener;
    /**
     * Volatile so the writer thread sees the STATUS_STOP written by stopRecording and leaves its
     * loop.
     */
    public volatile Status status = Status.STATUS_NO_READY;
    public Thread thread;

    public PcmAudioRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public File getFile() {
        return new File(context.getCacheDir(), fileName);
    }

    public void startRecording() {
        // Only a ready or stopped recorder with an AudioRecord may start; otherwise the listener
        // gets the current status and nothing starts.
        if (status != Status.STATUS_READY && status != Status.STATUS_STOP || audioRecord == null) {
            if (errorListener != null) {
                errorListener.onError("recorder not ready: " + status);
            }
            return;
        }
        AudioRecord record = audioRecord;
        File file = getFile();
        // Set before the thread starts, so its loop condition already holds on the first check.
        status = Status.STATUS_START;
        record.startRecording();
        thread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            // Opening the file truncates it, so each start replaces the previous capture.
            try (FileOutputStream out = new FileOutputStream(file)) {
                while (status == Status.STATUS_START) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                if (errorListener != null) {
                    errorListener.onError(e.getMessage());
                }
            }
        }, "pcm-recorder");
        thread.start();
    }

    /**
     * Ends the capture and waits until the file is complete.
     */
    public void stopRecording() {
        if (status != Status.STATUS_START) {
            return;
        }
        status = Status.STATUS_STOP;
        try {
            // Joining ensures the last buffer is written and the file is closed before the caller
            // reads it.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
    }
}
