/*
 * Each run does two jobs. It releases at most one queued chat message into the message list, and
 * it updates the reward countdown from the player position. Once the position passes the required
 * duration, it sends the live check request, marks the reward as obtained, shows the close view
 * and switches to the success tips.
 */
package app.livevideo;

import android.os.SystemClock;
import android.view.View;

import com.meltara.speech.voicereadsdk.adapter.MessageAdapter;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import api.ApiClient;
import app.util.StringUtils;
import app.util.ViewUtils;

import java.util.Collections;

public class ProgressTicker implements Runnable {

    public final SpeechVoiceLiveVideoH5Activity activity;

    public ProgressTicker(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A message is released when more than 3 are waiting or more than 700 ms have passed since
        // the last release. lastMessageTime is reset even when the queue turns out empty, so an
        // idle queue starts a new 700 ms wait.
        if (activity.imMessageQueue.size() > 3 ||
                (SystemClock.elapsedRealtime() - activity.lastMessageTime) > 700) {
            LiveVideoDataInfo.ImListDTO msg = activity.imMessageQueue.poll();
            if (msg != null) {
                MessageAdapter adapter = activity.messageAdapter;
                // Measured after poll: with 2 or fewer left the insert is announced, with a larger
                // backlog the whole list is refreshed.
                boolean notify = activity.imMessageQueue.size() < 3;
                adapter.items.add(msg);
                // 队列中待显示消息较少时才逐条刷新
                if (notify) {
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Keeps the newest message in view.
                activity.messageRecyclerView.scrollToPosition(activity.messageAdapter.items.size() - 1);
            }
            activity.lastMessageTime = SystemClock.elapsedRealtime();
        }

        // 设置观看进度
        if (!activity.rewardObtained) {
            // 开始计算时长
            long currentPosition = activity.videoPlayer.getCurrentPosition();
            long duration = activity.rewardDuration;
            // The test is strictly greater than, so a position equal to the duration still takes
            // the countdown branch with nothing remaining.
            if (currentPosition > duration) {
                // 播放进度超过所需时长，提交激励
                final LiveCheckCallback callback = new LiveCheckCallback(activity);
                // 提交
                ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
                String logId = activity.adDetail.getLogId();
                apiClient.service.checkLive(apiClient.buildRequestBody(Collections.singletonMap("logId", logId))).enqueue(callback);

                // Set right after the request is enqueued, so later runs skip this block and the
                // check is sent only once, whatever the response.
                activity.rewardObtained = true;
                activity.closeView.setVisibility(View.VISIBLE);
                activity.rewardTipText.setText(ViewUtils.prependIconText(activity, activity.landingPageDetails.getRewardTipsConfig().getCountdownSuccessTips()));
            } else {
                // 倒计时展示
                String showDuration = StringUtils.secondsCeil(duration - currentPosition);
                String tips = activity.landingPageDetails.getRewardTipsConfig().getCountdownTips().replace("${duration}", showDuration);
                activity.rewardTipText.setText(ViewUtils.prependIconText(activity, tips));
            }
        }
    }
}
