/*
 * Runs an "easy task" screen for one advert. onCreate reads the landing details and task response
 * from the launching Intent, keeps the first task entry and its reward, and creates and starts an
 * EasilyTaskPerformer. This activity is the performer's PerformerListener: showProgress,
 * showCountdown, showContinueReward, onRewardCompleted and showDefaultState change the main
 * button's text switcher as the task moves on. Subclasses supply only the layout and the task
 * type, so every layout must contain the ids that initViews looks up. Advert type "15" adds an
 * already-earned-reward line, and on exit it closes every ad screen instead of showing a dialog.
 */
package com.meltara.speech.voicereadsdk.easily;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.ReportDependData;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskData;
import com.meltara.speech.voicereadsdk.bean.resp.EasilyTaskResp;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.easily.performer.EasilyTaskPerformer;
import com.meltara.speech.voicereadsdk.ui.activity.easily.performer.PerformerResultHandler;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import app.util.ActivityStack;
import app.util.StringUtils;
import app.util.ThrottledClickListener;

import api.Analytics;
import api.ApiClient;
import net.ApiResponseCallback;

import app.imageload.ImageLoader;

import speech.ad.AdManager;

import reward.ExitDialogDismissListener;
import reward.RewardDialog;
import reward.RewardRequestCallback;
import reward.RewardUtils;

import app.redpacket.anim.SlideAnimations;

import viewanim.ViewAnimUtils;

import advert.AdvertDataUtil;
import config.PerformerConfig;

import java.util.Arrays;
import java.util.HashMap;

public abstract class EasilyTaskBaseActivity extends BaseActivity implements EasilyTaskPerformer.PerformerListener {

    /**
     * For advert type "15", exit closes every ad screen through ActivityStack at once. Any other
     * type shows a RewardDialog built from adReward, and ExitDialogDismissListener decides what
     * happens after it is dismissed. The method reads taskData and adReward, so call it only after
     * onCreate has set them.
     */
    public static void showExitDialog(EasilyTaskBaseActivity activity) {
        if (TextUtils.equals(activity.taskData.getAdvertType(), "15")) {
            ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
        } else {
            RewardDialog dialog = new RewardDialog(activity, activity.adReward);
            dialog.setOnDismissListener(new ExitDialogDismissListener(activity));
            dialog.show();
        }
    }


    /**
     * 任务跳转落地页的原始参数
     */
    public LandingPageDetails landingPageDetails;
    /**
     * 任务对应的广告详情数据
     */
    public AdvertDistributeDetails advertDetails;

    /**
     * Created and started in onCreate, then calls back into this activity through the
     * PerformerListener methods below.
     */
    public EasilyTaskPerformer performer;

    /**
     * Parameters sent with every Analytics event from this screen: the subclass's task type and
     * the fixed source "advert".
     */
    public HashMap<String, Object> eventParams;

    public TextView overTaskText;

    public XlxVoiceVerticalTextSwitcher textSwitcher;

    public View progressView;

    /**
     * 子任务数据
     */
    public EasilyTaskData taskData;

    /**
     * 子任务接口数据
     */
    public EasilyTaskResp taskResp;

    /**
     * 奖励
     */
    public AdReward adReward;

    /**
     * Filled by refreshHasGetReward and used only for advert type "15".
     */
    public TextView hasGetRewardText;

    /**
     * 获取任务类型
     */
    public abstract int getTaskType();

    /**
     * Layout resource for setContentView; it must hold every view id that initViews looks up.
     */
    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById calls return null.
        setContentView(getLayoutId());
        // Both Intent extras are required. If either is missing, the getter calls that follow
        // throw NullPointerException.
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();

        taskResp = getIntent().getParcelableExtra("extra_easily_data");
        // Only the first task entry is used. An empty list throws IndexOutOfBoundsException here.
        taskData = taskResp.getEasyTaskData().get(0);
        adReward = RewardUtils.getAdReward(taskData);

        // The PerformerConfig flag is true only when the page config's enableMiuiExperiment equals
        // exactly 1.
        performer = new EasilyTaskPerformer(this,
                new PerformerConfig(this, taskResp.getPageConfig().getEnableMiuiExperiment() == 1),
                advertDetails);
        /** 开始执行任务 */
        performer.start(taskData);
        performer.performerListener = this;

        eventParams = new HashMap<>();
        eventParams.put("easyTaskType", getTaskType());
        eventParams.put("easyTaskFrom", "advert");

        initViews();

        // The state is null only on first creation. The view report and the page-view event are
        // therefore sent once per visit and not again after the activity is recreated.
        if (savedInstanceState == null) {
            ApiClient.ApiClientHolder.INSTANCE.reportTaskView(Arrays.asList(taskData.getLogId()), getTaskType(), "advert")
                    .enqueue(new ApiResponseCallback<>());
            Analytics.reportEvent("easily_task_page_view", eventParams);
        }
    }

    public void initViews() {
        // The same g0 view is kept as progressView below. showProgress hides it and
        // showDefaultState shows it again.
        SlideAnimations.slideIn(findViewById(R.id.g0));

        overTaskText = findViewById(R.id.c5);
        textSwitcher = findViewById(R.id.c3);
        TextView tvAdName = findViewById(R.id.E2);
        ImageView imgIcon = findViewById(R.id.S);
        TextView tvRewardCount = findViewById(R.id.s4);
        TextView tvRewardName = findViewById(R.id.t4);
        progressView = findViewById(R.id.g0);
        // A tap on the main button first reports a click for the task's log id, then asks the
        // performer to carry out the task with argument 0.
        textSwitcher.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ApiClient.ApiClientHolder.INSTANCE.reportTaskClick(taskData.getLogId(), getTaskType(), "advert")
                        .enqueue(new ApiResponseCallback<>());
                performer.performTask(0);
            }
        });

        // Y closes every ad screen, while X0 below finishes only this activity.
        findViewById(R.id.Y).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Analytics.reportEvent("easily_task_exit_click", eventParams);
                ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
            }
        });
        // The over-task button text is configured as HTML, so it is rendered through
        // Html.fromHtml.
        overTaskText.setText(Html.fromHtml(taskData.getEasyTaskConfig().getOverTaskButtonText()));
        String iconUrl = taskData.getIconUrl();
        ImageLoader.getInstance()
                .loadImage(this, iconUrl, imgIcon);
        tvAdName.setText(taskData.getAdName());
        // A formatted count of "50" is shown as "+50".
        tvRewardCount.setText("+" + adReward.getFormatRewardCount());
        tvRewardName.setText(adReward.getRewardName());

        findViewById(R.id.X0).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });

        // The text switcher cycles this list until a performer callback replaces it with single
        // text; showDefaultState restarts the scrolling.
        textSwitcher.setTextList(taskData.getEasyTaskConfig().getTaskButtonText());

        ((TextView) findViewById(R.id.d5)).setText(taskResp.getPageConfig().getPageTips());
        hasGetRewardText = findViewById(R.id.k4);
        // The h5 row is made visible only for advert type "15". For other types it keeps its
        // visibility from the layout.
        if (TextUtils.equals(taskData.getAdvertType(), "15")) {
            findViewById(R.id.h5).setVisibility(View.VISIBLE);
            refreshHasGetReward();
        }
    }

    /**
     * Does nothing unless the advert type is "15". The line is shown only when hasGetTam is
     * positive according to StringUtils.isPositive. Its "${rewardName}" placeholder is filled with
     * the reward info parsed from rewardHasGet. It runs at setup and on every countdown tick, so
     * the line follows changes in the task data.
     */
    public final void refreshHasGetReward() {
        if (TextUtils.equals(taskData.getAdvertType(), "15")) {
            String hasGetTam = taskData.getAdvertTypeData().getHasGetTam();
            hasGetRewardText.setVisibility(StringUtils.isPositive(hasGetTam)
                    ? View.VISIBLE : View.GONE);
            AdReward parseReward = AdvertDataUtil.parseReward(taskData.getAdvertTypeData().getRewardHasGet());
            hasGetRewardText.setText(taskData.getEasyTaskConfig().getHasGetRewardText()
                    .replace("${rewardName}", parseReward.getRewardInfo()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        PerformerResultHandler resultHandler = performer.resultHandler;
        // The performer's result handler gets the first chance at the result. Default handling
        // runs only when there is no handler or the handler returns false.
        boolean isConsume = resultHandler != null && resultHandler.handleActivityResult(requestCode, resultCode, data);
        if (!isConsume) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProgress(int progress) {
        // Progress 45 shows "45% 极速下载中…", and ViewAnimUtils draws a 45% orange fill on the button.
        progressView.setVisibility(View.GONE);
        textSwitcher.setSingleText(progress + "% 极速下载中…");
        ViewAnimUtils.updateProgress(textSwitcher, progress, Color.parseColor("#EC9200"),
                getResources().getDimensionPixelSize(R.dimen.D)
                , getResources().getDimensionPixelSize(R.dimen.L));
    }

    @Override
    public void showContinueReward() {
        textSwitcher.setSingleText("继续领奖");
    }

    @Override
    public void showCountdown(int countDown) {
        // "${duration}" is replaced with the seconds left, and the result is rendered as HTML. For
        // example, a template "<b>${duration}s</b>" with countDown 5 shows a bold "5s".
        String textDoing = taskData.getEasyTaskConfig().getTaskButtonTextDoing();
        textSwitcher.setSingleText(Html.fromHtml(textDoing.replace("${duration}",
                String.valueOf(countDown))));

        // A shake: CycleInterpolator(2) swings translationX between -10 and +10 pixels twice
        // within 1000 ms and ends back at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(textSwitcher,
                "translationX", 0f, 10f);
        animator.setInterpolator(new CycleInterpolator(2));
        animator.setDuration(1000);
        animator.start();

        refreshHasGetReward();
    }

    @Override
    public void onRewardCompleted() {
        // The event carries advert details converted from the task data, together with the
        // screen's shared parameters.
        Analytics.reportEvent(ReportDependData.createWithAdvertDetails(taskData.transformToAdvertDetails()), "easily_task_reward_completed", eventParams);
        AdSlot adSlot = AdManager.Holder.INSTANCE
                .getSlot();
        // The loading state is shown before the request. RewardRequestCallback receives this
        // activity to handle the response. The request passes the constant 3 with the current ad
        // slot's user id and extra.
        showLoading();
        ApiClient.ApiClientHolder.INSTANCE.reportReward(3, adSlot.getUserId(), adSlot.getExtra())
                .enqueue(new RewardRequestCallback(this));
    }

    @Override
    public void showDefaultState() {
        // Restores the idle button: the progress view is shown again, the progress animation is
        // reset and the text list starts scrolling again.
        progressView.setVisibility(View.VISIBLE);
        ViewAnimUtils.resetAnim(textSwitcher);
        textSwitcher.startScroll();
    }
}
