/*
 * Voice-image listener for the read flow. When recording starts, it hides the cover, hides and
 * disables the button, and reports a red-packet click for the ad. When recording stops, it shows
 * the verifying tip and enqueues the verification request. The result of that request goes to a
 * RedPacketVerifyCallback that holds this listener, so the callback can reach the presenter and
 * next.
 */
package redpacket.ui;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

import app.flow.Flow;
import api.ApiClient;
import app.util.ReportUtils;
import app.util.TipTextHelper;

import java.util.HashMap;

public class RedPacketVoiceListener extends XlxVoiceCustomVoiceImage.SimpleVoiceImageListener {
    public final RedPacketReadPresenter presenter;
    public final Flow.Next next;

    public RedPacketVoiceListener(RedPacketReadPresenter presenter, Flow.Next next) {
        this.presenter = presenter;
        this.next = next;
    }

    @Override
    public void onStopRecord() {
        TipTextHelper.setTipText(presenter.tipText, presenter.redPackageConfig.getPageTipsConfig(), "tip_verify");

        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        String logId = presenter.details.getLogId();
        int redPackageType = presenter.redPackageConfig.getRedPackageType();
        HashMap<String, Object> map = new HashMap<>();
        map.put("logId", logId);
        map.put("redPackageType", redPackageType);
        // The request body holds only the ad's logId and the configured red-packet type, built
        // into a body by the shared ApiClient instance.
        apiClient.service.verifyRedPacket(apiClient.buildRequestBody(map)).enqueue(new RedPacketVerifyCallback(this));
    }

    @Override
    public void onStartRecord() {
        presenter.coverView.setVisibility(View.GONE);
        // Alpha 0 together with disabled keeps the button hidden and unclickable during
        // verification; RedPacketVerifyCallback.onError restores both.
        presenter.buttonText.setAlpha(0);
        presenter.buttonText.setEnabled(false);

        ReportUtils.reportAdvert("red_packet_click", presenter.details);
    }
}
