/*
 * Handles the server's answer to the experience check. On error it shows the message, hides
 * loading, and then either calls closeAllAds for code 8013 or reports the failure to the activity.
 * On a positive result it reports the reward, marks the activity rewarded, moves the step display
 * to 2 and dismisses any open dialog. It then shows a countdown, first routed through
 * BoolResultCallback when an easy task may still be in progress.
 */
package app.landing;

import app.dialog.BaseDialog;
import app.dialog.CountdownDialog;
import app.util.ActivityStack;
import app.util.ReportUtils;
import app.util.ToastUtils;

import net.ApiError;
import net.ResultCallback;

import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertTypeData;

import advert.AdvertDataUtil;
import advert.LogReporter;

import java.util.Collections;

public class ExperienceCheckCallback extends ResultCallback<ExperienceCheckResult> {
    public final com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity owner;

    public ExperienceCheckCallback(com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseExperienceLandingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ApiError error) {
        ToastUtils.showToastMessage(error.message, false);
        owner.dismissLoading();
        // Code 8013 takes its own path: onCheckFailed is not called for it.
        if (error.code == 8013) {
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        } else {
            owner.onCheckFailed(null);
        }
    }

    @Override
    public void onSuccess(ExperienceCheckResult result) {
        // needSecond is stored before the result is checked, so it is updated on both success and
        // failure.
        owner.needSecond = result.getNeedSecond();
        owner.dismissLoading();
        if (result.isResult()) {
            ReportUtils.reportAdvertWithParams("client_get_reward_special", owner.adDetail, Collections.EMPTY_MAP);
            String tagId = owner.adDetail.getAdvertTypeData().getOpenTagId();
            AdvertTypeData typeData = owner.adDetail.getAdvertTypeData();
            LogReporter.reportTam(tagId, AdvertDataUtil.useTamTwo(typeData) ? typeData.getTamTwo() : typeData.getTamOne(), owner.adDetail.getTrackId());
            owner.rewarded = true;
            int countdownSeconds = result.getTipsSecond();
            // The cast requires the owner to also be a BaseStepLandingActivity; otherwise it
            // throws ClassCastException.
            com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity activity =
                    (com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity) owner;
            activity.topMarkFragment.setGetExperienceReward(true);
            activity.stepUpdater.updateStep(2);
            BaseDialog dialog = activity.currentDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.onExperienceRewarded();
            if (activity.topMarkFragment.isNeedShowEasilyTask()) {
                // The easy-task check answers asynchronously, and the countdown appears only if it
                // reports false.
                activity.topMarkFragment.isInEasilyTaskProcess(activity.getTaskReward(), new BoolResultCallback(activity, countdownSeconds));
            } else {
                CountdownDialog countdownDialog = new CountdownDialog(activity);
                countdownDialog.show();
                // A zero or negative tipsSecond falls back to a 4-second countdown.
                countdownDialog.startCountdown(countdownSeconds <= 0 ? 4 : countdownSeconds);
            }
        } else {
            owner.onCheckFailed(result);
        }
    }
}
