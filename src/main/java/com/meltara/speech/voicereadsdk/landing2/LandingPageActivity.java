/*
 * Ad landing page built from the LandingPageDetails extra. It loads the views, fills them from the
 * page config, and on a fresh start reports the view and runs a chain of reward animation tasks.
 * The task switcher, or confirming the top bar's quit dialog, opens MultipleLandingActivity with
 * request code 5679. When that activity returns, onActivityResult syncs the close countdown and
 * reopens it if the result was RESULT_OK.
 */
package com.meltara.speech.voicereadsdk.landing2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertTypeConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageConfig;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.MultipleLandingActivity;
import com.meltara.speech.voicereadsdk.ui.fragment.TopMarkFragment;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;
import com.meltara.speech.voicereadsdk.ui.widget.XzVoiceRoundImageView;

import app.util.ReportUtils;
import app.util.ViewUtils;
import app.util.StatusBarUtils;
import app.util.FontUtils;
import app.util.ThrottledClickListener;

import app.speech.login.ReportHelper;

import app.imageload.ImageLoader;

import app.flow.Flow;
import app.flow.FlowChain;

import animation.ArrowAnimation;

import app.voice.ui.ShowSwipeGuideTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import advert.AdvertDataUtil;
import advert.SwipeUpGuideHelper;

import reward.CountAnimationTask;
import reward.RewardAnimationTask;
import reward.RewardCountTask;

/**
 * 落地页
 */
public class LandingPageActivity extends BaseActivity implements SwipeUpGuideHelper.Listener {
    public LandingPageDetails pageDetails;
    public AdvertDistributeDetails advertDetails;
    public AdReward adReward;

    public TextView adNameText;
    public XzVoiceRoundImageView iconImage;
    public TextView contentText;
    public ImageView arrowImage;
    public XlxVoiceVerticalTextSwitcher rewardPeopleSwitcher;
    public ViewGroup rewardPeopleContainer;
    public TextView rewardCountText;
    public TextView rewardNameText;
    public TextView overTaskButton;
    public TextView titleText;
    public XlxVoiceVerticalTextSwitcher taskSwitcher;

    public TopMarkFragment topMarkFragment;
    /**
     * False until the first task click; the click report sends processStatus 1 for that first
     * click and 2 for later ones.
     */
    public boolean taskStarted;

    public View swipeGuideView;
    public TextView swipeTipText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 沉浸式设置，均在 super 之前
        StatusBarUtils.setTransparent(this);
        // Tall screens get the translucent landing theme, all others the default one.
        setTheme(ViewUtils.isTallScreen(this) ?
                R.style.xlx_voice_LandPage_translucent : R.style.xlx_voice_LandPage_Default);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_landing_activity2);

        // The page depends on this extra; every later step dereferences pageDetails or
        // advertDetails.
        pageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = pageDetails.getAdvertDetails();
        // Must be set before bindPageData, which uses it to fill the reward name placeholder in
        // the button texts.
        adReward = AdvertDataUtil.getAdReward(advertDetails);

        // 视图初始化
        initViews();

        // 绑定设置进来的值
        bindPageData();

        // The bundle is null only on a fresh creation, so after recreation the view is not
        // reported again and the animations do not replay.
        if (savedInstanceState == null) {
            // 落地页浏览上报
            ReportHelper.reportLandingPageView(advertDetails);
            AdReward adReward = AdvertDataUtil.getAdReward(advertDetails);

            // The guide starts fully transparent before the chain starts; the chain's last task is
            // ShowSwipeGuideTask.
            swipeGuideView.setAlpha(0f);

            String formatRewardCount = String.valueOf(0);
            // The count starts as "+0", overwriting the plain count set in initViews.
            rewardCountText.setText(String.format("+%s", formatRewardCount));

            // 金币动画
            List<Flow> flows = new ArrayList<>();
            flows.add(new RewardAnimationTask(this,
                    adReward, R.drawable.xlx_voice_icon_gold_45dp));
            flows.add(new CountAnimationTask(this, rewardCountText));
            flows.add(new RewardCountTask(rewardCountText, adReward));
            flows.add(new ShowSwipeGuideTask(this));
            // The tasks are handed over in this order: reward animation, count animation, reward
            // count, swipe guide.
            new FlowChain(flows).proceed();
        } else {
            // A restored page shows the final count at once, for example "+" followed by the
            // formatted reward count.
            String formatRewardCount = AdvertDataUtil.getAdReward(advertDetails).getFormatRewardCount();
            rewardCountText.setText(String.format("+%s", formatRewardCount));
        }
    }

    /**
     * view init
     */
    public void initViews() {
        int priorityFullContainer = R.id.xlx_voice_top_mark_container;

        ViewUtils.setMarginTopWithStatusBar(findViewById(priorityFullContainer),
                getResources().getDimensionPixelSize(R.dimen.xlx_voice_dimen_44dp));

        adNameText        = findViewById(R.id.tv_name);

        iconImage         = findViewById(R.id.iv_icon);
        contentText       = findViewById(R.id.tv_content);
        FontUtils.applyFont(contentText);

        taskSwitcher      = findViewById(R.id.user_task_switcher);
        arrowImage        = findViewById(R.id.iv_arrow);
        ArrowAnimation.start(arrowImage);

        rewardCountText           = findViewById(R.id.tv_reward_count);
        rewardNameText            = findViewById(R.id.tv_reward_name);
        rewardPeopleSwitcher = findViewById(R.id.tv_people_watching);
        TextView tvGuide          = findViewById(R.id.tv_guide);
        rewardPeopleContainer = findViewById(R.id.xlx_voice_ll_task_container);

        overTaskButton    = findViewById(R.id.tv_quit_animation);
        titleText         = findViewById(R.id.tv_title);

        swipeTipText      = findViewById(R.id.xlx_voice_swipe_url_tip);
        swipeGuideView    = findViewById(R.id.xlx_voice_swipe_url_guide_cl);

        // Both throttled clicks and taps on the page's views are handled here; each accepted click
        // hides the arrow and opens the task page.
        taskSwitcher.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                arrowImage.setVisibility(View.GONE);

                onQuit();

                // 上报
                Map<String, Object> params = Collections.singletonMap("processStatus",
                        taskStarted ? 2 : 1);
                // The report is built before taskStarted is set, so the first click reports
                // processStatus 1 and every later one reports 2.
                ReportUtils.reportAdvertWithParams("advert_landing_page_click",
                        pageDetails.getAdvertDetails(), params);

                // The fragment and the flag are updated after the task page is launched.
                topMarkFragment.setStaredTask(true);
                taskStarted = true;
            }
        });

        // Plain values; onCreate later replaces the count text with the "+count" form.
        rewardCountText.setText(AdvertDataUtil.getAdReward(advertDetails).getFormatRewardCount());
        rewardNameText.setText(AdvertDataUtil.getAdReward(advertDetails).getRewardName());

        // The top bar fragment is placed in the container that was offset above; onQuit and
        // onActivityResult both rely on it being non-null.
        topMarkFragment = TopMarkFragment.findOrAddFragment(getSupportFragmentManager(),
                priorityFullContainer, pageDetails, false, false);

        // 落地页退出回调
        topMarkFragment.setOnQuitDialogConfirmClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the quit dialog opens the task page, just as the switcher click does.
                onQuit();
            }
        });
    }

    /**
     * Leaves for the ad's task, its experience page, which carries on the top bar's reward and
     * close countdowns.
     */
    public void onQuit() {
        // The request code must match the 5679 checked in onActivityResult.
        Intent intent = new Intent(this, MultipleLandingActivity.class);
        intent.putExtra("extra_landing_page_details", pageDetails);
        // Lets the fragment add its own state to the intent before launch, so the task page can
        // continue the top bar's countdowns.
        topMarkFragment.applyIntent(intent);
        startActivityForResult(intent, 5679);
    }

    /**
     * Page Bind
     */
    public void bindPageData() {
        // Relies on initViews having found the views and on adReward already being set.
        String url = advertDetails.getIconUrl();
        ImageLoader.getInstance().loadImage(this, url, iconImage);
        adNameText.setText(advertDetails.getAdName());

        PageConfig pageConfig = pageDetails.getAdvertTypeConfig().getPageConfig();
        titleText.setText(pageConfig.getTitle());
        rewardPeopleSwitcher.setTextList(pageConfig.getGetRewardPeopleTip());
        rewardPeopleContainer.setVisibility(View.VISIBLE);
        overTaskButton.setText(pageConfig.getOverTaskButtonText());

        contentText.setVisibility(View.VISIBLE);
        contentText.setText(pageConfig.getContent());
        TextView tvRewardTip = findViewById(R.id.xlx_voice_reward_count_tip);
        tvRewardTip.setText(pageConfig.getRewardTip());

        ViewUtils.setPressAnimation(taskSwitcher, pageConfig.getTaskButtonAnimationType());
        AdvertTypeConfig config = pageDetails.getAdvertTypeConfig();
        // 按钮文案中的奖励名称占位符替换为实际奖励
        List<String> taskButtonText = config.getPageConfig().getTaskButtonText();
        // Each text has its placeholder replaced; for example "领取${rewardName}" with reward info
        // "100金币" becomes "领取100金币".
        List<String> taskTexts = new ArrayList<>(taskButtonText.size());
        for (String text : taskButtonText) {
            taskTexts.add(text.replace("${rewardName}", adReward.getRewardInfo()));
        }
        taskSwitcher.setTextList(taskTexts);

        // 是否需要上滑手势引导
        if (config.getSwipeUpGuideConfig() != null
                // 开启上滑引导手势
                && config.getSwipeUpGuideConfig().getSwipeUpGuideStatus() == 1) {
            // Set up only when a guide config exists and its status equals 1; otherwise the guide
            // view keeps its layout visibility.
            SwipeUpGuideHelper.setup(this, pageDetails, this);
            swipeTipText.setText(config.getSwipeUpGuideConfig().getSwipeUpGuideTip());
            swipeGuideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5679) {
            // Runs for any result code, including a cancel where data may be null, and then makes
            // sure the close control is shown.
            topMarkFragment.syncCloseSurplusMillis(data);
            topMarkFragment.ensureCloseVisible();
            // The page leaves for the task again only when the started activity returns RESULT_OK.
            if (resultCode == RESULT_OK) {
                onQuit();
            }
        }
    }
}
