/*
 * Called by VoiceRecorderHolder with the server's answer and by RecorderListenerImpl with 9001
 * when the recorder fails.
 */
package app.speech.record;

/**
 * The server's verdict on a recorded reading.
 */
public interface RecordCallback {

    void onRecordSuccess();

    /**
     * Codes: 2001/2100 no network, 3101/7001 no voice heard, 9001 failed, 6001 not verified,
     * 8004 a repeated recording, 2004 a proxy in the way.
     */
    void onRecordError(int code);
}
