/*
 * Bridges PcmAudioRecorder errors to a RecordCallback.
 */
package app.speech.record;

import app.util.PcmAudioRecorder;

/**
 * A recorder failure ends the attempt as failed.
 */
public class RecorderListenerImpl implements PcmAudioRecorder.ErrorListener {
    public final VoiceRecorderHolder holder;

    public RecorderListenerImpl(VoiceRecorderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(String message) {
        // Errors come from the recorder thread, so the callback is posted to the main thread and
        // read there, where it may already be null.
        common.MainThreadHandler.handler.post(() -> {
            RecordCallback callback = holder.callback;
            if (callback != null) {
                callback.onRecordError(9001);
            }
        });
    }
}
