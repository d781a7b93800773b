/*
 * Media listener for the slogan audio in the read flow. When playback is ready, it paces the
 * slogan text sweep to the audio's duration. When playback ends, it reports any failure, detaches
 * itself and runs showSuccess, so success follows even after a playback error.
 */
package redpacket.ui;

import app.flow.Flow;
import app.speech.login.ReportHelper;
import player.AudioPlayListener;

public class SloganPlayListener extends AudioPlayListener {
    public final RedPacketReadPresenter presenter;
    public final String sloganUrl;
    public final Flow.Next next;

    public SloganPlayListener(RedPacketReadPresenter presenter, String sloganUrl, Flow.Next next) {
        this.presenter = presenter;
        this.sloganUrl = sloganUrl;
        this.next = next;
    }

    @Override
    public void onPlayReady() {
        // Spread the slogan text animation over the audio duration
        int interval = (int) presenter.audioStrategy.getDuration() / (presenter.details.getReadPackageConfig().getSlogan().length() + 2);
        presenter.sloganView.setEachTextTime(interval);
        presenter.sloganView.startTextAnimation(null);
    }

    @Override
    public void onPlayEnd(int errorCode) {
        // Non-zero codes are reported as error type 13 together with the URL and ad id, but the
        // flow still continues to success.
        if (errorCode != 0) {
            ReportHelper.reportError(13, String.format("%s audio play failure, errorCode = %d", sloganUrl, errorCode), presenter.details.getAdId());
        }

        // Detaching before showSuccess keeps later playback on the shared player from calling this
        // listener again.
        presenter.audioStrategy.clearMediaListener(this);
        RedPacketReadPresenter.showSuccess(presenter, next);
    }
}
