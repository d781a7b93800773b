/*
 * Voice-image listener for the record flow. Starting a recording hides the close view and stamps
 * the start time. It builds the PCM recorder the first time and starts it, sets the reading tip,
 * hides the title and enlarges the slogan. Stopping restores the title and slogan scale and stops
 * the recorder; stop also stops recording. When microphone access is missing, showPermissionDialog
 * fills a LoadFailedDialog with texts from the red-packet config, or with built-in defaults, and
 * attaches a permission action and an exit action.
 */
package redpacket.ui;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;

import com.meltara.speech.voicereadsdk.bean.resp.MicPermission;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

import app.dialog.LoadFailedDialog;
import app.dialog.AuthSuccessAction;
import app.dialog.RecordPermissionAction;
import app.speech.record.RecordCallback;
import app.speech.record.RecorderListenerImpl;
import app.speech.record.VoiceRecorderHolder;
import app.util.PcmAudioRecorder;
import app.util.TipTextHelper;

public class VoiceImageRecordListener implements XlxVoiceCustomVoiceImage.VoiceImageListener {
    public final RedPacketRecordPresenter presenter;

    public VoiceImageRecordListener(RedPacketRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStartRecord() {
        presenter.closeView.setVisibility(View.GONE);
        // showErrorTip subtracts this from the time of the error to choose between the short-voice
        // and no-voice tips.
        presenter.recordStartTime = System.currentTimeMillis();

        VoiceRecorderHolder recorder = presenter.recorder;
        recorder.stopped = false;
        // Create the PCM recorder on first use
        if (recorder.pcmRecorder == null) {
            PcmAudioRecorder pcmRecorder = new PcmAudioRecorder(recorder.context);
            recorder.pcmRecorder = pcmRecorder;
            pcmRecorder.fileName = "acme_voice_record.pcm";
            // AudioRecord.getMinBufferSize returns a negative error value when the device cannot
            // record 16 kHz mono 16-bit PCM. In that case no AudioRecord is created and the status
            // is not set to ready.
            if ((pcmRecorder.bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)) <= 0) {
                PcmAudioRecorder.ErrorListener errorListener = pcmRecorder.errorListener;
                if (errorListener != null) {
                    String message = "AudioRecord is not available, minBufferSize: " + pcmRecorder.bufferSize;
                    errorListener.onError(message);
                }
            } else {
                // Uses the same rate, channel and encoding as the size query, with the minimum
                // buffer size as the buffer.
                pcmRecorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, pcmRecorder.bufferSize);
                pcmRecorder.status = PcmAudioRecorder.Status.STATUS_READY;
            }
            // The error listener is attached in both branches, after the setup attempt.
            recorder.pcmRecorder.errorListener = new RecorderListenerImpl(recorder);
        }
        if (recorder.pcmRecorder != null) {
            recorder.pcmRecorder.startRecording();
        }
        RecordCallback callback = recorder.callback;
        if (callback != null) {
            // Reads the presenter back through the callback; start always installs a
            // RecordResultCallback, which this cast requires.
            RedPacketRecordPresenter callbackPresenter = ((RecordResultCallback) callback).presenter;
            TipTextHelper.setTipText(callbackPresenter.tipText, callbackPresenter.config.getPageTipsConfig(), "tip_reading");
        }

        presenter.titleText.setVisibility(View.GONE);
        // A 300 ms enlargement to 1.1 marks the slogan while recording; onStopRecord animates it
        // back to 1.
        presenter.sloganView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
    }

    @Override
    public void stop() {
        presenter.recorder.stopRecording();
    }

    @Override
    public void onStopRecord() {
        presenter.titleText.setVisibility(View.VISIBLE);
        presenter.recorder.stopRecording();
        presenter.sloganView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    @Override
    public void showPermissionDialog() {
        Activity activity = presenter.activity;
        MicPermission micTip = presenter.config.getMicPermissionConfig();
        // These built-in texts are used only when the config has no microphone permission
        // settings.
        if (micTip == null) {
            micTip = new MicPermission("麦克风授权", "麦克风未授权，不能朗读语音红包 获取奖励，快去授权吧！", "快去授权", "不授权，不要奖励");
        }
        LoadFailedDialog loadFailedDialog = new LoadFailedDialog(activity);
        // Each dialog view is null-checked, and any view that is missing keeps its own text.
        if (loadFailedDialog.titleText != null) {
            loadFailedDialog.titleText.setText(micTip.getTitle());
        }
        if (loadFailedDialog.messageText != null) {
            loadFailedDialog.messageText.setText(micTip.getTip());
        }
        if (loadFailedDialog.retryButton != null) {
            loadFailedDialog.retryButton.setText(micTip.getBtn());
        }
        if (loadFailedDialog.exitButton != null) {
            loadFailedDialog.exitButton.setText(micTip.getCancelBtn());
        }
        // The retry button runs RecordPermissionAction with the activity, and the exit button runs
        // AuthSuccessAction.
        loadFailedDialog.retryAction = new RecordPermissionAction(activity);
        loadFailedDialog.exitAction = new AuthSuccessAction();
        loadFailedDialog.show();
    }
}
