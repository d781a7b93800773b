/*
 * Reacts to player callbacks for the landing activity. It reports the ready and end play events,
 * and it shows a failure toast and a close button on a non-zero end code. It also adds position
 * jumps to the activity's playedOffset, which ProgressTicker adds to the current position.
 */
package mall;

import com.meltara.speech.voicereadsdk.ui.activity.landing.mall.SpeechVoiceTiktokMallIntroduceActivity;

import app.speech.login.ReportHelper;
import app.util.ActivityStack;
import app.util.ToastUtils;

import player.AudioPlayListener;

/**
 * 视频播放事件
 */
public class PlayerEventListener extends AudioPlayListener {

    public final SpeechVoiceTiktokMallIntroduceActivity activity;

    public PlayerEventListener(SpeechVoiceTiktokMallIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayRepeat(int currentCount) {
        // A repeat is handled as a play end only while the activity is on top of the activity
        // stack.
        if (ActivityStack.SingletonHolder.INSTANCE.isTopActivity(activity)) {
            SpeechVoiceTiktokMallIntroduceActivity.handlePlayEnd(activity);
        }
    }

    @Override
    public void onPlayEnd(int code) {
        if (code != 0) {
            ToastUtils.showToastMessage("视频加载失败", false);
            activity.topMarkFragment.showCloseButton();
        } else {
            // reportedEnd is shared with ProgressTicker, so the end event (code 4) is sent once,
            // by whichever path reaches it first.
            if (!activity.reportedEnd) {
                SpeechVoiceTiktokMallIntroduceActivity.setReportedEnd(activity, true);
                ReportHelper.reportPlayEvent(activity.advertDetail.getLogId(), 4);
            }

            SpeechVoiceTiktokMallIntroduceActivity.handlePlayEnd(activity);
        }
    }

    @Override
    public void onPositionDiscontinuity(long offset) {
        // 累加播放位置跳变，使累计播放时长连续
        activity.playedOffset += offset;
    }

    @Override
    public void onPlayReady() {
        ReportHelper.reportPlayEvent(activity.advertDetail.getLogId(), 0);
    }
}
