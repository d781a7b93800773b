/*
 * Callback pair marking when recording begins and when it ends.
 */
package media;

/**
 * Start and end of the session video. Both run on the main thread.
 */
public interface RecorderListener {
    void onRecorderStart();

    void onRecorderFinish();
}
