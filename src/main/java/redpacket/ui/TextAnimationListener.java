/*
 * Finishes the record flow after the slogan sweep ends. It shows the success text on the button
 * and the success tip, and it swaps the voice animation for the success image. It then waits
 * before hiding the cover and proceeding the chain. With no slogan voice URL the wait is a fixed
 * 1000 ms on the presenter's handler; otherwise it is the end of that URL's playback.
 */
package redpacket.ui;

import android.text.TextUtils;
import android.view.View;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.RedPackageTipsConfig;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;

import app.flow.Flow;
import app.flow.FlowChain;
import player.AudioPlayListener;
import app.util.TipTextHelper;
import app.util.ViewUtils;

public class TextAnimationListener implements XfermodeTextView.OnTextFinishedListener {
    public final RedPacketRecordPresenter presenter;
    public final Flow.Next next;
    public final RedPackageTipsConfig tipsConfig;
    public final String sloganVoiceUrl;


    public TextAnimationListener(RedPacketRecordPresenter presenter, RedPackageTipsConfig tipsConfig, String sloganVoiceUrl, Flow.Next next) {
        this.presenter = presenter;
        this.tipsConfig = tipsConfig;
        this.sloganVoiceUrl = sloganVoiceUrl;
        this.next = next;
    }

    @Override
    public void onTextFinished() {
        // The activity is used as the context for building the icon-prefixed text.
        presenter.buttonText.setText(ViewUtils.prependIconText(presenter.activity, tipsConfig.getSuccess()));
        TipTextHelper.setTipText(presenter.tipText, presenter.config.getPageTipsConfig(), "tip_success");

        presenter.voiceImage.stopVoiceAnimation();
        presenter.voiceImage.voiceImageView.setImageResource(R.drawable.voice_read_success);

        // isEmpty is true for both null and empty URLs, so either case takes the fixed-delay path.
        if (TextUtils.isEmpty(sloganVoiceUrl)) {
            presenter.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.coverView.setVisibility(View.GONE);
                    ((FlowChain) next).proceed();
                }
            }, 1000);
        } else {
            // The listener is set before play so that the end event reaches it. The chain proceeds
            // whatever errorCode playback ends with; next must be a FlowChain for the cast to
            // work.
            presenter.audioStrategy.setMediaListener(new AudioPlayListener() {
                @Override
                public void onPlayEnd(int errorCode) {
                    // Clearing itself first keeps any later playback on the shared player from
                    // proceeding the chain a second time.
                    presenter.audioStrategy.clearMediaListener(this);
                    presenter.coverView.setVisibility(View.GONE);
                    ((FlowChain) next).proceed();
                }
            });
            presenter.audioStrategy.play(sloganVoiceUrl);
        }
    }
}
