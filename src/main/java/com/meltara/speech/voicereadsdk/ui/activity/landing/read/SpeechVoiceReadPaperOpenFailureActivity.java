/*
 * Shows the screen used when a read-plan link cannot be opened. It reads the landing details, read
 * plan and total reward from the launching intent, then fills the tip, title and two step texts
 * from the plan's GetCantReadData and plays a step video. The main button copies the plan's link
 * text, with its reward placeholders filled in, to the clipboard. It then launches the first
 * configured source app, or opens the market page for it. The player is created in onCreate and
 * then used by onPause, onResume and onPageFinish, so those hooks rely on the fields set there.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.read;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.GetCantReadData;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.widget.AspectRatioFrameLayout;

import app.util.AppLaunchUtils;
import app.util.StringUtils;
import app.util.ThrottledClickListener;
import app.util.ToastUtils;
import app.util.ViewUtils;

import java.util.List;

import advert.AdvertDataUtil;

/**
 * 书本链接打开失败页面
 */
public class SpeechVoiceReadPaperOpenFailureActivity extends BaseActivity {

    public AdvertDistributeDetails advertDetails;
    /**
     * Reward of this read plan, converted from readPlan.getReward() in onCreate; its info text
     * fills the ${rewardName} placeholder in both the title and the copied link.
     */
    public AdReward readReward;
    /**
     * Total reward passed in under extra_total_reward; it only fills the ${rewardNameAll}
     * placeholder in the copied link text.
     */
    public AdReward totalReward;
    public IVideoPlayer videoPlayer;
    public ReadPlanData.ReadPlan readPlan;

    public AspectRatioFrameLayout videoParent;
    public SurfaceView surfaceView;

    @Override
    public void onPageFinish() {
        // Releases the player created in onCreate together with the surface holder it was attached
        // to.
        VideoPlayerFactory.release(videoPlayer, surfaceView.getHolder());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_landing_read_open_failure);

        // The intent must carry landing details, a read plan whose GetCantReadData is already set,
        // and a total reward; all of them are dereferenced without checks.
        LandingPageDetails landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();

        readPlan = getIntent().getParcelableExtra("extra_read_plan");
        totalReward = getIntent().getParcelableExtra("extra_total_reward");

        GetCantReadData getCantReadData = readPlan.getGetCantReadData();

        // 顶部状态栏适配
        View llLayout = findViewById(R.id.xlx_voice_ll_layout);
        ViewUtils.setMarginTopWithStatusBar(llLayout, getResources().getDimensionPixelOffset(R.dimen.xlx_voice_title_height));
        TextView tipText = findViewById(R.id.xlx_voice_tip_text);
        tipText.setText(getCantReadData.getCantOpenTopText());
        TextView title = findViewById(R.id.xlx_voice_title);
        readReward = AdvertDataUtil.toAdReward(readPlan.getReward());

        // Example: a title "Read for ${rewardName}" with reward info "100 coins" becomes "Read for
        // 100 coins" before it is parsed as HTML.
        String titleText = getCantReadData.getCantOpenTitle().replace("${rewardName}", readReward.getRewardInfo());
        title.setText(HtmlCompat.fromHtml(titleText, HtmlCompat.FROM_HTML_MODE_LEGACY));

        TextView tvStep1 = findViewById(R.id.xlx_voice_tv_wx_app_name);
        // The step list must hold at least two entries: the first supplies the step-one text and
        // the button label, the second the step-two text.
        List<GetCantReadData.StepData> cantOpenStepList = getCantReadData.getCantOpenStepList();
        tvStep1.setText(Html.fromHtml(cantOpenStepList.get(0).getText()));
        TextView tvStep2 = findViewById(R.id.xlx_voice_tv_app_name);
        tvStep2.setText(Html.fromHtml(cantOpenStepList.get(1).getText()));

        TextView btnOpenApp = findViewById(R.id.xlx_voice_btn_open_read);
        btnOpenApp.setText(cantOpenStepList.get(0).getButton());
        btnOpenApp.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Only the first configured package name is used; a missing or empty list shows a
                // toast with the ad id and returns before anything is copied.
                List<String> sourcePackageNames = advertDetails.getAdvertTypeData().getSourcePackageNames();
                if (StringUtils.isEmptyCollection(sourcePackageNames)) {
                    String rule = String.format("包名未配置，请联系客服(%s)", advertDetails.getAdId());
                    ToastUtils.showToastMessage(rule, false);
                    return;
                }
                // Both placeholders are filled before copying: ${rewardName} gets this plan's
                // reward and ${rewardNameAll} the total reward.
                String copyString = readPlan.getGetCantReadData().getReadLinkText()
                        .replace("${rewardName}", readReward.getRewardInfo())
                        .replace("${rewardNameAll}", totalReward.getRewardInfo());
                StringUtils.copyToClipboard(SpeechVoiceReadPaperOpenFailureActivity.this, copyString);
                String packageName = sourcePackageNames.get(0);
                try {
                    // getLaunchIntentForPackage returns null when no launchable app with that
                    // package is installed, so setFlags throws and the catch opens the market page
                    // instead; on that path the screen stays open and no toast is shown.
                    Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(packageName);
                    launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntentForPackage);
                    finish();
                    ToastUtils.showToastMessage("链接已复制，请在微信任意聊天框粘贴阅读", false);
                } catch (Exception e) {
                    AppLaunchUtils.openMarket(SpeechVoiceReadPaperOpenFailureActivity.this, packageName);
                }
            }
        });

        findViewById(R.id.xlx_voice_iv_close).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });

        videoParent = findViewById(R.id.xlx_voice_plugin_video_detail_parent);
        surfaceView = findViewById(R.id.xlx_voice_plugin_video_detail_surface);

        // The player is attached to its ratio layout and surface before the media URL is set and
        // playback starts; the lifecycle methods below pause and replay this same instance.
        videoPlayer = VideoPlayerFactory.create(this);
        videoPlayer.attachRatioFrameLayout(videoParent);
        videoPlayer.attachSurface(surfaceView.getHolder());
        videoPlayer.setMediaUrl(getCantReadData.getCantOpenStepVideo());
        videoPlayer.setRepeatMode(1);
        videoPlayer.play();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses while the screen is not in the foreground; onResume replays it.
        videoPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.replay();
    }
}
