/*
 * Runs the download-style live room page: once the recommend time passes, its idle button group
 * gives way to a guide layer and an action button that shows download progress. Each live info
 * poll drives three pieces: a one-time seed of the like and download counts, a hint that announces
 * either a joining user or a new download, and, after the guide appears, a shrink-and-grow pulse
 * that swaps the download counter's number. The alpha of userJoinView doubles as a flag that a
 * hint is on screen, so release and bindViews reset it to 0.
 */
package voice.live.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

import java.util.HashMap;
import java.util.Map;

import net.ApiResponseCallback;
import api.Analytics;
import api.ApiClient;
import viewanim.ViewAnimUtils;

public class LiveAppPage extends LiveRoomView {

    /**
     * Last user count a join hint was played for; it is updated only when the hint starts, so a
     * skipped change is tried again on the next poll.
     */
    public int lastUserNum;
    public AnimatorSet userJoinAnimator;
    public boolean countInitialized = false;
    public boolean guideShown = false;
    public Group guideGroup;
    public Group idleGroup;
    public Group activeGroup;
    public TextView actionButton;
    public TextView tipText;
    public TextView upCountText;
    public TextView downloadCountText;
    public View userJoinView;
    public View userJoinBgView;
    public TextView countPrefixText;
    public TextView userJoinText;
    public TextView downloadHintText;
    public boolean upCountInitialized = false;
    public int upCount;
    /**
     * lastDownloadNum is the count the last download hint ran for, currentDownloadNum the polled
     * count while the guide is shown, and lastShownDownloadNum the count the counter text shows or
     * is about to show.
     */
    public int lastDownloadNum = 0;
    public int currentDownloadNum = 0;
    public int lastShownDownloadNum = 0;
    public ObjectAnimator scaleXOutAnimator;
    public ObjectAnimator scaleYOutAnimator;
    public ObjectAnimator scaleXInAnimator;
    public ObjectAnimator scaleYInAnimator;
    public AnimatorSet pulseAnimatorSet;

    public LiveAppPage(@NonNull SpeechVoiceLiveVideoV2Activity activity) {
        super(activity);
    }

    @Override
    public void release() {
        super.release();

        // The like count is sent only when advert details are bound, and the request is queued
        // without waiting for the reply.
        if (advertDetails != null) {
            String logId = advertDetails.getLogId();
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            HashMap map = new HashMap<>();
            map.put("logId", logId);
            map.put("num", likeCount);
            apiClient.service.reportLikeCount(apiClient.buildRequestBody(map)).enqueue(new ApiResponseCallback<>());
        }

        // Hides the hint views again, because onLiveInfoLoaded treats userJoinView alpha 0 as no
        // hint showing.
        userJoinView.setAlpha(0);
        userJoinBgView.setAlpha(0);
    }

    @Override
    public void resume() {
        // guideShown keeps its value, so after a resume onTimeUpdate does not bring the guide
        // back.
        destroyed = false;
        bind(details);
        setGuideVisible(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.u;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        actionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onDownloadClick();
            }
        });
    }

    /**
     * Guide state shows the guide and active groups with the action button pulsing; idle state
     * shows the idle group with the download button pulsing; the hidden button's animation is
     * cleared first so only one button pulses.
     */
    public final void setGuideVisible(boolean visible) {
        TextView button;
        if (visible) {
            guideGroup.setVisibility(View.VISIBLE);
            idleGroup.setVisibility(View.INVISIBLE);
            activeGroup.setVisibility(View.VISIBLE);
            downloadButton.clearAnimation();

            button = actionButton;
        } else {
            guideGroup.setVisibility(View.GONE);
            idleGroup.setVisibility(View.VISIBLE);
            activeGroup.setVisibility(View.INVISIBLE);
            actionButton.clearAnimation();

            button = downloadButton;
        }

        startPulse(button, 0.85f);
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);

        // Mirrors download progress on the action button, e.g. progress 42 shows "42%".
        ViewAnimUtils.updateProgress(actionButton, progress);
        actionButton.setText(progress + "%");
    }

    @Override
    public void onFinish() {
        // Both buttons are reset because either may be the visible one, depending on whether the
        // guide is shown.
        ViewAnimUtils.resetAnim(downloadButton);
        downloadButton.setText(details.getAdvertTypeConfig().getPageContent().getAppButton());
        ViewAnimUtils.resetAnim(actionButton);
        actionButton.setText(details.getAdvertTypeConfig().getPageContent().getAppButton());
    }

    @Override
    public void onTimeUpdate(long time) {
        // The recommend time is scaled by 1000 to the unit of time; with 5, the first update at
        // 5000 or later shows the guide, and guideShown keeps it from showing twice.
        long recommendTime = details.getAdvertTypeConfig().getRecommendShowTime() * 1000L;
        if (!guideShown && time >= recommendTime) {
            guideShown = true;
            setGuideVisible(true);
        }
    }

    @Override
    public void onLiveInfoLoaded(LiveVideoDataInfo liveVideoDataInfo) {
        super.onLiveInfoLoaded(liveVideoDataInfo);

        // The like count comes from the server only once; afterwards onLikeCountChanged counts
        // locally and later polls do not overwrite it.
        if (!upCountInitialized) {
            upCount = liveVideoDataInfo.getNumMap().getUpNum();
            upCountInitialized = true;
            upCountText.setText(upCount + "");
        }

        // 播放来了动画
        if (liveVideoDataInfo.getNumMap().getUserNum() != 0 && lastUserNum != liveVideoDataInfo.getNumMap().getUserNum()) {
            // 动画没有播放完或下载提示仍在显示时，不重复播放
            if (!isAnimating(userJoinAnimator) && userJoinView.getAlpha() == 0) {
                // A join hint plays only when the user count is nonzero and changed, no join
                // animation is running and the download hint is hidden at alpha 0.
                lastUserNum = liveVideoDataInfo.getNumMap().getUserNum();
                userJoinText.setText(String.format("%s来了", liveVideoDataInfo.getNumMap().getLastUser()));
                userJoinAnimator = playEntryAnimation(userJoinBgView);
            }

            // 播放下载动画
        } else if (lastDownloadNum != liveVideoDataInfo.getNumMap().getDownloadNum() && !isAnimating(userJoinAnimator)) {
            // Reached only when the user count is zero or already announced, so a pending join
            // hint always goes before a download hint.
            lastDownloadNum = liveVideoDataInfo.getNumMap().getDownloadNum();
            if (!guideShown) {
                // Before the guide appears the hint shows the app name, countPrefixText shows the
                // count (12 becomes "12 "), and the view slides in.
                downloadHintText.setText(String.format("下载【%s】x", details.getAdvertTypeConfig().getPageContent().getAppName()));
                countPrefixText.setText(lastDownloadNum + " ");
                slideInView(userJoinView, true);
            } else {
                // After the guide appears the count is blanked and the hint names the last
                // downloading user; its animator is kept in userJoinAnimator, so it also blocks
                // join hints while it runs.
                downloadHintText.setText(String.format("%s正在下载", liveVideoDataInfo.getNumMap().getLastDownloadUser()));
                countPrefixText.setText(" ");
                // 出现引导层之后，播放引导层下载动画
                userJoinAnimator = playEntryAnimation(userJoinView);
            }
        }

        if (!countInitialized) {
            // The first poll seeds the counter directly with no pulse, e.g. 30 shows "x30 ".
            lastShownDownloadNum = liveVideoDataInfo.getNumMap().getDownloadNum();
            downloadCountText.setText("x" + liveVideoDataInfo.getNumMap().getDownloadNum() + " ");
            countInitialized = true;
        }

        if (guideShown) {
            // A changed count starts a pulse; while one runs, lastShownDownloadNum stays old and
            // the change is picked up on a later poll.
            currentDownloadNum = liveVideoDataInfo.getNumMap().getDownloadNum();
            if (currentDownloadNum != lastShownDownloadNum) {
                if (!isAnimating(pulseAnimatorSet)) {
                    lastShownDownloadNum = currentDownloadNum;
                    pulseAnimatorSet = new AnimatorSet();
                    // Each axis shrinks from 1 to 0 over 500 ms and then grows from 0 to 1 over
                    // 500 ms, one second in all.
                    scaleXOutAnimator = ObjectAnimator.ofFloat(downloadCountText, "scaleX", 1f, 0f);
                    scaleXOutAnimator.addListener(new LiveAppAnimEndListener(LiveAppPage.this));
                    scaleXOutAnimator.setDuration(500);
                    scaleYOutAnimator = ObjectAnimator.ofFloat(downloadCountText, "scaleY", 1f, 0f);
                    scaleYOutAnimator.setDuration(500);
                    scaleXInAnimator = ObjectAnimator.ofFloat(downloadCountText, "scaleX", 0f, 1f);
                    scaleXInAnimator.setDuration(500);
                    scaleYInAnimator = ObjectAnimator.ofFloat(downloadCountText, "scaleY", 0f, 1f);
                    scaleYInAnimator.setDuration(500);
                    // The Y shrink runs alongside the X shrink and both precede the X grow; the
                    // next line makes the Y grow run with the X grow.
                    pulseAnimatorSet.play(scaleXOutAnimator).with(scaleYOutAnimator).before(scaleXInAnimator);
                    pulseAnimatorSet.play(scaleXInAnimator).with(scaleYInAnimator);
                    pulseAnimatorSet.start();
                }
            }
        }
    }

    @Override
    public void bind(LandingPageDetails landingPageDetails) {
        super.bind(landingPageDetails);
        setGuideVisible(false);
    }

    @Override
    public void onLikeCountChanged(int count) {
        // The passed count is ignored; each call adds one to the locally held like count.
        upCount++;
        upCountText.setText(upCount + "");
    }

    @Override
    public void bindDetails(LandingPageDetails details) {
        super.bindDetails(details);

        PageContent pageContent = details.getAdvertTypeConfig().getPageContent();
        downloadButton.setText(pageContent.getAppButton());
        actionButton.setText(pageContent.getAppButton());
        tipText.setText(pageContent.getAppTip());
    }

    @Override
    public void bindViews() {
        super.bindViews();

        Map<String, String> map = new HashMap<>();
        // Type 2 marks this variant in the page view event; the guide page sends 1 and the image
        // page 3.
        map.put("type", "2");
        map.put("page_type", "download");
        Analytics.reportEvent("live_page_view", map);

        guideGroup = findViewById(R.id.K);
        idleGroup = findViewById(R.id.I);
        activeGroup = findViewById(R.id.J);
        actionButton = findViewById(R.id.n3);
        tipText = findViewById(R.id.A2);
        upCountText = findViewById(R.id.W3);
        downloadCountText = findViewById(R.id.k3);
        userJoinView = findViewById(R.id.P1);
        countPrefixText = findViewById(R.id.f5);
        downloadHintText = findViewById(R.id.g5);
        userJoinBgView = findViewById(R.id.m1);
        userJoinText = findViewById(R.id.Q3);
        // The hint views stay VISIBLE but fully transparent so their entry animations can bring
        // them in, and alpha 0 marks them as not showing.
        userJoinView.setAlpha(0);
        userJoinView.setVisibility(View.VISIBLE);
        userJoinBgView.setAlpha(0);
        userJoinBgView.setVisibility(View.VISIBLE);
    }
}
