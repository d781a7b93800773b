/*
 * Handles the server's answer to the verification request sent by
 * RedPacketVoiceListener.onStopRecord, taking the presenter and next from that listener. On
 * success it shows the read status and hands over either to slogan playback or to a
 * ShowSuccessTask delayed by 1000 ms; both paths end in showSuccess. On error it undoes the button
 * hiding done at record start and resets the voice image, so the user can read again. It then
 * shows a network or generic failure tip and toasts the server's message.
 */
package redpacket.ui;

import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.constant.VoiceConstant;

import net.ApiError;
import net.ResultCallback;
import app.flow.Flow;
import app.util.TipTextHelper;
import app.util.ToastUtils;
import app.util.ViewUtils;

public class RedPacketVerifyCallback extends ResultCallback<Object> {
    public final RedPacketVoiceListener voiceListener;

    public RedPacketVerifyCallback(RedPacketVoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    @Override
    public void onSuccess(final Object data) {
        RedPacketReadPresenter presenter = voiceListener.presenter;
        Flow.Next next = voiceListener.next;

        String sloganUrl = presenter.redPackageConfig.getSloganVoiceUrl();

        // The read tip is shown while the slogan plays or the delay runs; showSuccess later
        // replaces it with the success tip.
        presenter.statusText.setText(ViewUtils.prependIconText(presenter.statusText.getContext(), presenter.tipsConfig.getRead()));
        // With no slogan audio (or no player), success follows after 1000 ms. Otherwise it follows
        // when playback ends, whatever its errorCode.
        if (TextUtils.isEmpty(sloganUrl) || presenter.audioStrategy == null) {
            presenter.handler.postDelayed(new ShowSuccessTask(presenter, next), 1000);
        } else {
            presenter.audioStrategy.setMediaListener(new SloganPlayListener(presenter, sloganUrl, next));
            presenter.audioStrategy.play(sloganUrl);
        }
    }

    @Override
    public void onError(ApiError error) {
        RedPacketReadPresenter presenter = voiceListener.presenter;

        // Restores the button that onStartRecord made invisible and disabled.
        presenter.buttonText.setAlpha(1);
        presenter.buttonText.setEnabled(true);
        presenter.voiceImage.resetVoiceState();

        // Only the SDK network code gets the no-network tip; every other error code falls back to
        // the failure tip.
        if (error.code == VoiceConstant.NET_ERROR_CODE) {
            TipTextHelper.setTipText(presenter.tipText, presenter.redPackageConfig.getPageTipsConfig(), "tip_no_net");
        } else {
            TipTextHelper.setTipText(presenter.tipText, presenter.redPackageConfig.getPageTipsConfig(), "tip_failed");
        }

        // The server message is toasted in addition to the tip, whatever the code.
        ToastUtils.showToastMessage(error.message, false);
    }
}
