/*
 * Drives the read-aloud step of the red-packet flow. start puts the voice image in open-package
 * mode and registers a RedPacketVoiceListener. That listener sends a verification request when
 * recording stops, and RedPacketVerifyCallback answers it either by playing the slogan audio or by
 * posting a delayed ShowSuccessTask. Both paths end in showSuccess, which switches the views to
 * their success state and posts CompleteTask to proceed the chain one second later. All delayed
 * work goes through the shared main-thread handler, so stop cancels any pending success or
 * completion step. resume and pause only forward to the audio player when one exists.
 */
package redpacket.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageConfig;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageTipsConfig;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

import app.flow.Flow;
import app.util.TipTextHelper;
import app.util.ViewUtils;

public class RedPacketReadPresenter implements Flow {

    /**
     * Carries the delayed ShowSuccessTask and CompleteTask runnables; stop clears everything
     * queued on it, so a stopped flow never proceeds.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AdvertDistributeDetails details;
    public RedPackageConfig redPackageConfig;
    public final RedPackageTipsConfig tipsConfig;

    public IAudioStrategy audioStrategy;

    public final XlxVoiceCustomVoiceImage voiceImage;

    public View maskView;
    public final TextView tipText, buttonText;
    public final XfermodeTextView sloganView;
    public final TextView statusText;
    public final View coverView;

    public RedPacketReadPresenter(AdvertDistributeDetails details, XlxVoiceCustomVoiceImage voiceImage, View maskView, TextView tipText, XfermodeTextView sloganView, TextView buttonText, TextView statusText, View coverView, IAudioStrategy audioStrategy) {
        this.details = details;
        this.redPackageConfig = details.getReadPackageConfig();

        this.voiceImage = voiceImage;

        this.maskView = maskView;
        this.tipText = tipText;
        this.sloganView = sloganView;
        this.buttonText = buttonText;
        this.statusText = statusText;
        this.coverView = coverView;

        this.audioStrategy = audioStrategy;

        // Read once here, so later changes to redPackageConfig do not change the tip texts used
        // for the status line.
        this.tipsConfig = details.getReadPackageConfig().getRedPackageTipsConfig();
    }

    @Override
    public void start(Next next) {
        // The listener is added before the image is enabled, so it is already registered when the
        // image is enabled.
        voiceImage.setOpenPackageModel(true);
        voiceImage.voiceImageListeners.add(new RedPacketVoiceListener(this, next));
        voiceImage.setEnabled(true);
    }

    @Override
    public void resume() {
        // audioStrategy may be null; resume and pause then do nothing.
        if (audioStrategy != null) {
            audioStrategy.replay();
        }
    }

    @Override
    public void pause() {
        if (audioStrategy != null) {
            audioStrategy.pause();
        }
    }

    /**
     * Static success step shared by ShowSuccessTask and SloganPlayListener.onPlayEnd. It hides the
     * mask, prefixes the success tip with an icon in the status line, sets the page's success tip,
     * and replaces the voice animation with the success drawable. It then waits 1000 ms before
     * moving the flow on.
     */
    public static void showSuccess(RedPacketReadPresenter self, Next next) {
        self.maskView.setVisibility(View.GONE);

        self.statusText.setText(ViewUtils.prependIconText(self.statusText.getContext(), self.tipsConfig.getSuccess()));
        TipTextHelper.setTipText(self.tipText, self.redPackageConfig.getPageTipsConfig(), "tip_success");

        self.voiceImage.stopVoiceAnimation();
        self.voiceImage.voiceImageView.setImageResource(R.drawable.voice_read_success);

        // If stop runs within this second, removeCallbacksAndMessages drops the task and next is
        // never proceeded.
        self.handler.postDelayed(new CompleteTask(self, next), 1000);
    }

    @Override
    public void stop() {
        // A null token removes every pending callback and message on this handler, covering both
        // ShowSuccessTask and CompleteTask.
        handler.removeCallbacksAndMessages(null);
    }
}
