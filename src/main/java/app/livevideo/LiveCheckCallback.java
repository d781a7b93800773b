/*
 * Handles the server's answer to the live watch check that ProgressTicker sends once enough of the
 * stream has played. A positive result is reported twice, once with the special reward event and
 * once through LogReporter. When the response asks for a popup, a countdown dialog appears whose
 * confirm button just dismisses it.
 */
package app.livevideo;

import com.meltara.speech.voicereadsdk.bean.resp.LiveCheckResult;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import advert.LogReporter;
import app.dialog.CountdownDialog;
import net.ResultCallback;
import app.util.ReportUtils;

import java.util.Collections;

/**
 * 完成观看直播回调
 */
public class LiveCheckCallback extends ResultCallback {

    public final SpeechVoiceLiveVideoH5Activity activity;

    public LiveCheckCallback(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        LiveCheckResult result = (LiveCheckResult) data;
        // A false result stops here, with no report and no dialog.
        if (!result.isResult()) {
            return;
        }
        ReportUtils.reportAdvertWithParams("client_get_reward_special", activity.adDetail, Collections.emptyMap());
        LogReporter.report(activity.adDetail);

        if (result.getShowPopup() == 1) {
            CountdownDialog dialog = new CountdownDialog(activity);
            dialog.show();
            dialog.confirmListener = new DismissClickListener(activity);
            // The dialog is shown before its listener is set and the 3-step countdown is started.
            dialog.startCountdown(3);
        }
    }
}
