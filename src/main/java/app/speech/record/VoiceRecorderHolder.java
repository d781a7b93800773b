/*
 * Owns the page's recorder and callback: stopRecording() ends the capture, reads the whole PCM
 * file and sends it Base64-encoded to verifyVoice, passing the answer to the callback. The stopped
 * flag makes this one-shot for the holder's life.
 */
package app.speech.record;

import android.content.Context;
import android.util.Base64;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import app.util.PcmAudioRecorder;
import net.ApiError;
import net.ResultCallback;

/**
 * The page's recording: when a reading ends, its PCM goes to the server with the ad's log id,
 * and the verdict goes to the callback.
 */
public class VoiceRecorderHolder {
    public Context context;
    public boolean stopped;
    public PcmAudioRecorder pcmRecorder;
    public RecordCallback callback;
    public AdvertDistributeDetails details;

    public void setDetails(AdvertDistributeDetails details) {
        this.details = details;
    }

    public void stopRecording() {
        if (stopped) {
            return;
        }
        // Set before the status check, so even a call that finds no running recorder uses up the
        // one stop.
        stopped = true;
        PcmAudioRecorder recorder = pcmRecorder;
        if (recorder == null || recorder.status != PcmAudioRecorder.Status.STATUS_START) {
            return;
        }
        // Waits for the writer thread, so the file read below is complete.
        recorder.stopRecording();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(recorder.getFile())) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                pcm.write(buffer, 0, n);
            }
        } catch (IOException ignore) {
        }
        Map<String, Object> params = new HashMap<>();
        params.put("logId", details.getLogId());
        // 16000 matches the 16 kHz capture the recorder is set up for.
        params.put("sampleRate", 16000);
        // NO_WRAP keeps the Base64 free of line breaks inside the JSON body.
        params.put("audio", Base64.encodeToString(pcm.toByteArray(), Base64.NO_WRAP));
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        apiClient.service.verifyVoice(apiClient.buildRequestBody(params)).enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // callback is read when the answer arrives, so a callback cleared in the meantime
                // gets nothing.
                if (callback != null) {
                    callback.onRecordSuccess();
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onRecordError(error.code);
                }
            }
        });
    }
}
