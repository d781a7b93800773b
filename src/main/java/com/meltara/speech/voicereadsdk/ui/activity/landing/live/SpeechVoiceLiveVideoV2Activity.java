/*
 * Runs a live ad's room. onCreate picks a room page by livePageType, gives it the app downloader
 * and the player's views, binds it and starts playback. While the page is resumed, a repeating
 * ticker calls onProgressTick, which feeds the played time to the room page and runs the reward
 * countdown. Once the time passes rewardDuration, a single checkLive request goes out, and a true
 * result leads to onLiveChecked, which reports the reward, swaps in the earned-amount hint and, if
 * the server asks for it, shows a 3-second countdown dialog.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.LiveCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.HintSwap;

import java.util.Collections;

import advert.LogReporter;
import api.ApiClient;
import app.dialog.CountdownDialog;
import app.dialog.LoadFailedDialog;
import app.download.AppDownloader;
import app.livevideo.PlayerV2Listener;
import app.livevideo.QuitV2ClickListener;
import app.livevideo.RewardV2CountDownTimer;
import app.livevideo.V2DismissClickListener;
import app.redpacket.anim.RedPacketHolder;
import app.redpacket.anim.TransitionHost;
import app.util.RepeatingHandler;
import app.util.ReportUtils;
import app.util.StringUtils;
import app.util.ViewUtils;
import net.ResultCallback;
import voice.live.view.LiveAppPage;
import voice.live.view.LiveGuidePage;
import voice.live.view.LiveImagePage;
import voice.live.view.LiveRoomView;
import app.redpacket.anim.RewardAnimationCallback;

/**
 * The live room of a live ad: the stream plays under a room page (guide, app card or app image,
 * by the advert's livePageType) with its chat, comments, likes and app download. Watching for
 * the reward's time earns the reward once the server confirms it; the close button comes after
 * the configured wait.
 */
public class SpeechVoiceLiveVideoV2Activity extends BaseActivity {

    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails adDetail;
    public IVideoPlayer videoPlayer;
    public PlayerV2Listener playerListener;
    public LiveRoomView liveRoomView;
    public AppDownloader downloader;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable showLoadingTask;
    public View loadingView;
    public View closeView;
    public View timeoutTipView;
    public TextView rewardTipText;
    public TextView rewardHintText;
    public LoadFailedDialog loadFailedDialog;
    /**
     * Read by playVideo into canRetry; this class itself never changes it.
     */
    public boolean networkOk = true;
    public boolean canRetry = true;
    public int retryCount;
    /** Played time lost to loops of the stream, added to its position. */
    public long playedOffset;
    /**
     * The watch time in milliseconds needed for the reward; a 30-second wait gives 30000.
     */
    public long rewardDuration;
    /**
     * Set once the reward time has passed, before the server has answered, so the check is sent
     * only once.
     */
    public boolean rewardObtained;
    public final RepeatingHandler progressTicker = new RepeatingHandler();

    public IVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        adDetail = landingPageDetails.getAdvertDetails();
        rewardDuration = (long) (landingPageDetails.getRewardWaitSecond() * 1000);
        setContentView(R.layout.xlx_voice_activity_live_video);
        loadingView = findViewById(R.id.xlx_voice_live_loading);
        timeoutTipView = findViewById(R.id.xlx_voice_live_timeout_tip);
        rewardTipText = findViewById(R.id.xlx_voice_live_reward_tip);
        rewardHintText = findViewById(R.id.xlx_voice_live_reward_hint);
        closeView = findViewById(R.id.xlx_voice_live_close);
        closeView.setOnClickListener(new QuitV2ClickListener(this));

        videoPlayer = VideoPlayerFactory.create(this);
        videoPlayer.setRepeatMode(0);
        playerListener = new PlayerV2Listener(this);
        videoPlayer.setMediaListener(playerListener);

        int pageType = landingPageDetails.getAdvertTypeConfig().getLivePageType();
        // Type 1 gives the guide page, 3 the image page, and any other value, including 0 or 2,
        // the app page.
        liveRoomView = pageType == 1 ? new LiveGuidePage(this)
                : pageType == 3 ? new LiveImagePage(this) : new LiveAppPage(this);
        ((ViewGroup) findViewById(R.id.xlx_voice_live_container)).addView(liveRoomView);
        downloader = AppDownloader.obtain(this, adDetail.getAdId(), adDetail.getLogId(), adDetail.getPackageName());
        liveRoomView.downloader = downloader;
        // The room page is both the holder of the downloader and one of its listeners, so it can
        // show download progress.
        downloader.addListener(liveRoomView);
        // The player draws into views owned by the room page, so the page must be created before
        // these calls.
        videoPlayer.attachRatioFrameLayout(liveRoomView.videoContainer);
        videoPlayer.attachTextureView(liveRoomView.videoView);
        // The page is bound before playback starts.
        liveRoomView.bind(landingPageDetails);
        playVideo();

        new RewardV2CountDownTimer(this, getLifecycle(),
                landingPageDetails.getCloseButtonConfig().getShowWaitSecond() * 1000L).startTimer();
        TransitionHost transition = new TransitionHost(this, true);
        transition.callback = new RewardAnimationCallback(new RedPacketHolder(this), findViewById(android.R.id.content));
        // Turned in once the page has been laid out.
        findViewById(android.R.id.content).post(transition::playTransition);
    }

    /**
     * Each call counts as a try; PlayerV2Listener replays a stream that ends while retryCount is
     * below 3. A failure while the chat cannot reach the server is not retried.
     */
    public void playVideo() {
        retryCount++;
        canRetry = networkOk;
        videoPlayer.setMediaUrl(landingPageDetails.getMaterialConfig().getVideoUrl());
        videoPlayer.play();
    }

    /**
     * Per tick: the page hears the played time, and the reward tip counts down to the reward's
     * time; past it the server is asked to confirm the watch, once.
     */
    public void onProgressTick() {
        // Adds the time lost to earlier loops: an offset of 60000 and a position of 5000 give a
        // played time of 65000.
        long played = playedOffset + videoPlayer.getCurrentPosition();
        liveRoomView.onTimeUpdate(played);
        // After the reward, ticks only pass the played time to the page.
        if (rewardObtained) {
            return;
        }
        // The comparison is strict: with rewardDuration 30000, a played time of 30000 still shows
        // the countdown, and the check is sent only past it.
        if (played > rewardDuration) {
            // Set before the request, so ticks that come while it is in flight skip this branch.
            rewardObtained = true;
            closeView.setVisibility(View.VISIBLE);
            rewardTipText.setText(ViewUtils.prependIconText(this,
                    landingPageDetails.getRewardTipsConfig().getCountdownSuccessTips()));
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            apiClient.service.checkLive(apiClient.buildRequestBody(Collections.singletonMap("logId", adDetail.getLogId())))
                    .enqueue(new ResultCallback<LiveCheckResult>() {
                        @Override
                        public void onSuccess(LiveCheckResult result) {
                            onLiveChecked(result);
                        }
                    });
        } else {
            // ${duration} is replaced with the remaining milliseconds converted by
            // StringUtils.secondsCeil; at 17700 of 30000 the remainder is 12300.
            String tips = landingPageDetails.getRewardTipsConfig().getCountdownTips()
                    .replace("${duration}", StringUtils.secondsCeil(rewardDuration - played));
            rewardTipText.setText(ViewUtils.prependIconText(this, tips));
        }
    }

    public void onLiveChecked(LiveCheckResult result) {
        // A false result or a closing page ends here, and rewardObtained stays true, so the check
        // is never sent again.
        if (!result.isResult() || isFinishing()) {
            return;
        }
        ReportUtils.reportAdvertWithParams("client_get_reward_special", adDetail, Collections.emptyMap());
        LogReporter.report(adDetail);
        // The reward tip gives way to the amount earned, which pulses and fades before the tip
        // comes back.
        rewardHintText.setText("奖励 +" + adDetail.getAdvertTypeData().getTamOne());
        new HintSwap(rewardTipText, rewardHintText, () -> rewardTipText.setVisibility(View.VISIBLE)).start();
        // The confirm listener is set after show() and before the countdown starts.
        if (result.getShowPopup() == 1) {
            CountdownDialog dialog = new CountdownDialog(this);
            dialog.show();
            dialog.confirmListener = new V2DismissClickListener(this);
            dialog.startCountdown(3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause releases the room page; it is resumed here only when its destroyed flag is set.
        if (liveRoomView.destroyed) {
            liveRoomView.resume();
        }
        videoPlayer.replay();
        progressTicker.startRepeating(this::onProgressTick);
    }

    @Override
    public void onPause() {
        super.onPause();
        progressTicker.cancel();
        videoPlayer.pause();
        liveRoomView.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any tasks posted to the handler, such as showLoadingTask.
        handler.removeCallbacksAndMessages(null);
        videoPlayer.clearMediaListener(playerListener);
    }

    @Override
    public void onBackPressed() {
        // Without a visible close button, back presses are ignored.
        if (closeView.getVisibility() == View.VISIBLE) {
            closeView.performClick();
        }
    }
}
