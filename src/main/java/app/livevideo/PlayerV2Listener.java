/*
 * Player event handler for the V2 live video activity. It follows the same steps as the other live
 * player listener but uses ShowViewV2Task and RetryV2DialogListener. It also adds position jumps
 * into playedOffset. Buffering schedules the loading view after 800 ms and ready or end cancels
 * it, while the end of playback chooses between replaying and the load failed dialog.
 */
package app.livevideo;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

import app.dialog.LoadFailedDialog;
import app.speech.login.ReportHelper;
import player.AudioPlayListener;

public class PlayerV2Listener extends AudioPlayListener {
    public final SpeechVoiceLiveVideoV2Activity activity;

    public PlayerV2Listener(SpeechVoiceLiveVideoV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayEnd(int errorCode) {
        // Cancels the pending loading task so the view cannot appear after playback has ended.
        if (activity.showLoadingTask != null) {
            activity.handler.removeCallbacks(activity.showLoadingTask);
            activity.showLoadingTask = null;
        }
        activity.loadingView.setVisibility(View.GONE);
        // 播放失败或者播放超出最大次数
        if (!activity.canRetry || errorCode == 2002 || errorCode == 2001) {
            LoadFailedDialog loadFailedDialog = activity.loadFailedDialog;
            if (loadFailedDialog == null) {
                loadFailedDialog = LoadFailedDialog.createLoadFailed(activity);
            }
            activity.loadFailedDialog = loadFailedDialog;
            activity.loadFailedDialog.retryAction = new RetryV2DialogListener(activity);
            activity.loadFailedDialog.show();
        } else if (activity.loadFailedDialog != null && activity.loadFailedDialog.isShowing()) {
            LoadFailedDialog loadFailedDialog = activity.loadFailedDialog;
            if (loadFailedDialog == null) {
                loadFailedDialog = LoadFailedDialog.createLoadFailed(activity);
            }
            activity.loadFailedDialog = loadFailedDialog;
            activity.loadFailedDialog.retryAction = new RetryV2DialogListener(activity);
            activity.loadFailedDialog.show();
        } else if (activity.retryCount < 3) {
            activity.playVideo();
        } else {
            activity.loadFailedDialog = activity.loadFailedDialog == null ? LoadFailedDialog.createLoadFailed(activity) : activity.loadFailedDialog;
            activity.loadFailedDialog.retryAction = new RetryV2DialogListener(activity);
            activity.loadFailedDialog.show();
        }

        // Every nonzero error code is reported with the ad id, whichever branch ran above.
        if (errorCode != 0) {
            String msg = String.format("live url play failure errorCode = %d", errorCode);
            ReportHelper.reportError(7, msg, activity.adDetail.getAdId());
        }
    }

    /**
     * A negative offset lowers the running total, because it is simply added.
     */
    @Override
    public void onPositionDiscontinuity(long offset) {
        // Each reported amount is added to playedOffset, so extensions accumulate.
        activity.playedOffset += offset;
    }

    @Override
    public void onPlayBuffering() {
        if (activity.showLoadingTask != null) {
            activity.handler.removeCallbacks(activity.showLoadingTask);
        }
        activity.showLoadingTask = new ShowViewV2Task(activity);
        // Any older task is removed first, so at most one delayed show of the loading view is
        // pending.
        activity.handler.postDelayed(activity.showLoadingTask, 800L);
    }

    @Override
    public void onPlayReady() {
        if (activity.showLoadingTask != null) {
            activity.handler.removeCallbacks(activity.showLoadingTask);
            activity.showLoadingTask = null;
        }
        activity.loadingView.setVisibility(View.GONE);
    }
}
