package redpacket.ui;

import app.flow.Flow;
import app.speech.record.RecordCallback;

/**
 * Stored as recorder.callback. VoiceImageRecordListener reads the presenter back from it to set
 * the reading tip. A verified reading sweeps the slogan, whose end moves the flow on; a rejected
 * one shows its tip and lets the user read again.
 */
public class RecordResultCallback implements RecordCallback {
    public final RedPacketRecordPresenter presenter;
    public final Flow.Next next;


    public RecordResultCallback(RedPacketRecordPresenter presenter, Flow.Next next) {
        this.presenter = presenter;
        this.next = next;
    }

    @Override
    public void onRecordSuccess() {
        presenter.sloganView.startTextAnimation(new TextAnimationListener(presenter,
                presenter.config.getRedPackageTipsConfig(), presenter.config.getSloganVoiceUrl(), next));
    }

    @Override
    public void onRecordError(int code) {
        RedPacketRecordPresenter.showErrorTip(presenter, code);
        presenter.voiceImage.resetVoiceState();
    }
}
