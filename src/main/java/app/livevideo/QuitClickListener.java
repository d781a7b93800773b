/*
 * Throttled handler for the quit button on the live video screen. After logging the click, it
 * closes all ad screens at once if the reward is already obtained or the quit dialog is switched
 * off. Otherwise it shows a retention dialog whose exit choice closes them.
 */
package app.livevideo;

import android.view.View;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import advert.AdvertDataUtil;
import api.Analytics;
import app.dialog.NotGetRewardDialog;
import app.util.ActivityStack;
import app.util.ThrottledClickListener;

public class QuitClickListener extends ThrottledClickListener {
    public final SpeechVoiceLiveVideoH5Activity activity;

    public QuitClickListener(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        Analytics.reportEvent("live_quit_click");
        // 如果已获得奖励 或者 落地页退出挽留弹窗关闭 直接关闭
        if (activity.rewardObtained || activity.landingPageDetails.getPageQuitDialogIsShow() == 0) {
            // 关闭所有广告页面
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
            return;
        }
        // 未获得奖励，弹出挽留弹窗
        NotGetRewardDialog notGetReward = new NotGetRewardDialog(activity);
        notGetReward.bind(activity.landingPageDetails.getAdvertTypeConfig().getQuitDialogConfig(), AdvertDataUtil.getRewardInfo(activity.adDetail));
        // Only the exit choice is wired here, and choosing it closes every ad screen.
        notGetReward.exitListener = (dialog, which) -> ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        notGetReward.show();
    }
}
