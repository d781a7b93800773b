/*
 * Drives the record-and-check step of the red-packet flow. start shows the waiting tip and
 * registers a VoiceImageRecordListener on the voice image. It then gives the recorder the ad
 * details and installs a RecordResultCallback that carries next. The listener starts and stops the
 * recorder and stamps recordStartTime. The recorder reports to that callback: success sweeps the
 * slogan through TextAnimationListener, which proceeds the flow, and an error comes back to
 * showErrorTip with the voice image reset. stop only stops recording.
 */
package redpacket.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.constant.VoiceConstant;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageConfig;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

import app.flow.Flow;
import app.flow.NoOpFlow;
import app.speech.record.VoiceRecorderHolder;
import app.util.ToastUtils;
import app.util.TipTextHelper;

public class RedPacketRecordPresenter extends NoOpFlow {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public Activity activity;
    public VoiceRecorderHolder recorder;
    public IAudioStrategy audioStrategy;
    public AdvertDistributeDetails details;
    public final RedPackageConfig config;
    public TextView tipText, titleText, buttonText;
    public XfermodeTextView sloganView;
    public View coverView, closeView;
    public XlxVoiceCustomVoiceImage voiceImage;

    /**
     * Wall-clock milliseconds set by VoiceImageRecordListener.onStartRecord; showErrorTip measures
     * the reading length against it.
     */
    public long recordStartTime;

    public RedPacketRecordPresenter(Activity activity, VoiceRecorderHolder recorder, IAudioStrategy audioStrategy, AdvertDistributeDetails details, XlxVoiceCustomVoiceImage voiceImage, View coverView, TextView tipText, XfermodeTextView sloganView, TextView titleText, TextView buttonText, View closeView) {
        this.activity = activity;
        this.recorder = recorder;
        this.audioStrategy = audioStrategy;
        this.details = details;
        this.config = details.getReadPackageConfig();
        this.tipText = tipText;
        this.voiceImage = voiceImage;
        this.coverView = coverView;
        this.sloganView = sloganView;
        this.titleText = titleText;
        this.buttonText = buttonText;
        this.closeView = closeView;
    }

    @Override
    public void start(Flow.Next next) {
        TipTextHelper.setTipText(tipText, config.getPageTipsConfig(), "tip_waiting");

        voiceImage.voiceImageListeners.add(new VoiceImageRecordListener(this));
        voiceImage.setEnabled(true);

        recorder.setDetails(details);
        // Replaced on every start. VoiceImageRecordListener casts this field to
        // RecordResultCallback, so any other callback type would fail there.
        recorder.callback = new RecordResultCallback(this, next);
    }

    @Override
    public void stop() {
        recorder.stopRecording();
    }

    // Shows the tip for a recognition error code; other codes show nothing
    public static void showErrorTip(RedPacketRecordPresenter self, int errorCode) {
        String tip;
        switch (errorCode) {
            // Both the SDK's network error constant and 2100 map to the no-network tip.
            case VoiceConstant.NET_ERROR_CODE:
            case 2100:
                tip = "tip_no_net";
                break;
            case 3101:
            case 7001:
                // Elapsed time is truncated to whole seconds before comparing. For example, 2999
                // ms gives 2, which is not above 2, so the short-voice tip is shown; 3000 ms gives
                // 3, so the no-voice tip is shown.
                if (2L < (System.currentTimeMillis() - self.recordStartTime) / 1000L) {
                    tip = "tip_no_voice";
                } else {
                    tip = "tip_no_short_voice";
                }
                break;
            case 9001:
                tip = "tip_failed";
                break;
            case 6001:
                tip = "tip_verify";
                break;
            case 8004:
                tip = "tip_voice_repeat";
                break;
            case 2004:
                // This code shows a toast (when toasts are enabled) and returns early, so the tip
                // text is left unchanged.
                ToastUtils.showToastIfEnabled("请先关闭代理，再进行朗读");
                return;
            default:
                return;
        }
        // The chosen key is resolved against the page tips config of the red-packet config read at
        // construction.
        TipTextHelper.setTipText(self.tipText, self.config.getPageTipsConfig(), tip);
    }
}
