/*
 * Builds the step page on top of the experience tracking. onCreate binds the views, adds the
 * top-mark fragment, registers this page and a CountdownController as download listeners, and
 * picks the first step from the install state. The action button dispatches on stepUpdater.step:
 * step 0 goes to LandingNavigator and step 1 to the experience guide. Download callbacks move the
 * ring and the steps, and onInstalled sets state 2. currentDialog holds the last dialog shown, so
 * check answers and install events can reach it.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.multiple;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;
import com.meltara.speech.voicereadsdk.ui.fragment.MultipleAdvertTopMarkFragment;

import app.dialog.BaseDialog;
import app.dialog.ExperienceDialog;
import app.dialog.RewardTaskDialog;
import app.download.AppDownloader;
import app.imageload.ImageLoader;
import app.landing.CountdownController;
import app.landing.LandingViews;
import app.landing.PageStepUpdater;
import app.landing.ShowStepRunnable;
import app.landing.StateResetRunnable;
import app.util.LandingNavigator;
import app.util.StatusBarUtils;
import app.util.ThrottledClickListener;
import landing.dialog.DefaultExperienceDialogTracker;
import landing.dialog.TaskDialogTracker;

/**
 * The three steps of an app ad: get the app (download, then install), use it, take the reward.
 * The download starts with the page, its progress fills the ring, and the button installs the
 * finished APK (or opens the page the ad downloads from). Installed, the button leads to the app
 * through the guide dialog, which stays open while the user is in the app and shows the check's
 * answer on the way back.
 */
public abstract class BaseStepLandingActivity extends BaseExperienceLandingActivity implements AppDownloader.Listener {
    public LandingViews views;
    public PageStepUpdater stepUpdater;
    public MultipleAdvertTopMarkFragment topMarkFragment;
    /**
     * Last dialog shown by this page; onCheckFailed and onInstalled test both its type and whether
     * it still shows.
     */
    public BaseDialog currentDialog;
    /**
     * Registered as a download listener next to the page; it carries the slow-download tip text,
     * and onDestroy cancels its task.
     */
    public CountdownController stallTip;

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setTransparent(this);
        // super.onCreate must come before the views, since it sets landingDetails, adDetail and
        // downloader, which everything below reads.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        views = new LandingViews(this);
        stepUpdater = new PageStepUpdater(this, views);
        topMarkFragment = MultipleAdvertTopMarkFragment.findOrAddFragment(getSupportFragmentManager(), R.id.q, landingDetails);
        // The top bar knows the task's reward once it is created.
        getSupportFragmentManager().executePendingTransactions();
        bindPage();

        views.actionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onActionClick();
            }
        });
        stallTip = new CountdownController(this);
        stallTip.tipText = "下载较慢，请保持网络畅通";
        downloader.addListener(this);
        downloader.addListener(stallTip);
        // Only task type 2 with a task-dialog config hooks showTaskDialog to downloader.onFinish;
        // onDestroy clears the hook, which holds a reference to this page.
        if (adDetail.getAdvertTypeData().getTaskType() == 2 && landingDetails.getAdvertTypeConfig().getTaskDialogConfig() != null) {
            downloader.onFinish = this::showTaskDialog;
        }
        // An app already installed skips to step 1 in state 2, waiting to be experienced.
        if (downloader.isInstalled()) {
            state = 2;
            showStep(1);
        } else {
            showStep(0);
            // Not installed: step 0. When no APK is ready and the download method is not 2, the
            // download page opens at once under the same event name as a button tap.
            if (!downloader.isApkReady() && landingDetails.getDownloadMethod() != 2) {
                LandingNavigator.openLandingPage(this, downloader, landingDetails, "landing_download_click");
            }
        }
    }

    public void bindPage() {
        PageContent content = landingDetails.getAdvertTypeConfig().getPageContent();
        ImageLoader.getInstance().loadImage(this, adDetail.getIconUrl(), views.avatarImage);
        views.titleText.setText(adDetail.getAdName());
        views.subtitleText.setText(content.getAdIntroduce());
        // getTaskReward reads from topMarkFragment, so bindPage only works after the fragment
        // transaction has run.
        views.rewardText.setText("+" + getTaskReward().getRewardInfo());
        views.noticeSwitcher.setTextList(content.getCommonWords());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate: both listeners, the onFinish hook and the
        // stall tip's task.
        downloader.removeListener(this);
        downloader.removeListener(stallTip);
        downloader.onFinish = null;
        stallTip.cancelTask();
    }

    public void showStep(int step) {
        stepUpdater.updateStep(step);
    }

    /**
     * Get the app (install it, or the page it downloads from), or off to it through the guide.
     */
    public void onActionClick() {
        // Steps other than 0 and 1 ignore the tap.
        if (stepUpdater.step == 0) {
            LandingNavigator.openLandingPage(this, downloader, landingDetails, "landing_download_click");
        } else if (stepUpdater.step == 1) {
            showExperienceDialog();
        }
    }

    public AdReward getTaskReward() {
        return topMarkFragment.getAdReward();
    }

    public void showExperienceDialog() {
        ExperienceDialog dialog = new ExperienceDialog(this);
        dialog.trackInfo = new DefaultExperienceDialogTracker(landingDetails);
        // The dialog gets both the full and the still-missing seconds, so after a failed check it
        // can show needSecond as the server's answer left it.
        dialog.bindData(landingDetails.getAdvertTypeConfig().getExperienceGuide(), getTaskReward(), totalSecond, needSecond);
        // Confirming posts a StateResetRunnable rather than running it at once, so it runs after
        // the dialog's click handling returns.
        dialog.confirmListener = (d, which) -> handler.post(new StateResetRunnable(this));
        currentDialog = dialog;
        dialog.show();
    }

    /**
     * The dialog still open from the way out shakes the missing seconds in; without one, a new
     * guide shows them.
     */
    @Override
    public void onCheckFailed(@Nullable ExperienceCheckResult result) {
        // Both type and isShowing are checked: a dismissed dialog still held in currentDialog gets
        // a fresh guide instead.
        if (currentDialog instanceof ExperienceDialog && currentDialog.isShowing()) {
            ((ExperienceDialog) currentDialog).playShakeAnimation(result);
        } else {
            showExperienceDialog();
        }
    }

    public void onExperienceRewarded() {
        // Once the reward is granted the return notification has no use, so it is cancelled.
        notificationHelper.cancelNotification();
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onProgress(int progress) {
        views.progressView.setProgress(progress);
    }

    /**
     * The APK is in: the button installs it.
     */
    @Override
    public void onFinish() {
        showStep(0);
    }

    /**
     * A task ad's finished APK is not installed at once: its task dialog opens the installer by
     * itself after a countdown, then leads to the experience.
     */
    public void showTaskDialog() {
        RewardTaskDialog dialog = new RewardTaskDialog(this, getTaskReward());
        dialog.callback = new TaskDialogTracker(landingDetails);
        dialog.bindConfig(landingDetails.getAdvertTypeConfig().getTaskDialogConfig());
        // One button, two roles: while the second step is active it closes the dialog and opens
        // the experience guide; before that it starts the install.
        dialog.confirmListener = (d, which) -> {
            if (((RewardTaskDialog) d).secondStepActive) {
                d.dismiss();
                showExperienceDialog();
            } else {
                downloader.installApk();
            }
        };
        // Stored before showing, so onInstalled can find the dialog while it is open.
        currentDialog = dialog;
        dialog.showAutoTrigger(needSecond);
    }

    /**
     * Installed: the experience step, once the install screen is gone. An open task dialog moves to
     * it and counts up to the seconds the experience needs.
     */
    @Override
    public void onInstalled(String pkage) {
        // State 2: installed but not yet in the app.
        state = 2;
        // The step change is posted to the step container, so it runs after this callback returns
        // rather than inside it.
        views.stepContainer.post(new ShowStepRunnable(this));
        if (currentDialog instanceof RewardTaskDialog && currentDialog.isShowing()) {
            RewardTaskDialog dialog = (RewardTaskDialog) currentDialog;
            dialog.showSecondStep();
            dialog.updateAwardProgress(needSecond, dialog.config);
        }
    }
}
