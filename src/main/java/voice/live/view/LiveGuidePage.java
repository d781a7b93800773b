/*
 * Runs the guide-style live room page: after the recommend time, if no download has started, a
 * guide layer comes in through LiveGuideAnimUpdater with a 0 to 1 animator, and its quit and
 * download buttons hide it by running the same updater from 1 to 0. Live info polls refresh the
 * download count, play entry hints for joining and downloading users, and on each new download
 * count shake an icon and slide in a download marker. Three static helpers do the linear mixing
 * the updater relies on.
 */
package voice.live.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.ThrottledClickListener;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

import java.util.HashMap;
import java.util.Map;

import api.Analytics;

public class LiveGuidePage extends LiveRoomView {

    public int lastUserNum;
    /**
     * Compared by content, so the same name from a later poll does not replay the downloading
     * hint.
     */
    public String lastDownloadUser;
    public TextView downloadCountText;
    public View guideView;
    public TextView quitButton;
    public TextView downloadButton2;
    public TextView userJoinText;
    public View userJoinView;
    public TextView downloadingText;
    public View downloadingView;
    public AnimatorSet downloadingAnimator;
    public AnimatorSet userJoinAnimator;
    public boolean guideShown = false;
    public View downloadAnimView;
    public View downloadIconView;
    public int lastDownloadNum = 0;

    public LiveGuidePage(@NonNull SpeechVoiceLiveVideoV2Activity activity) {
        super(activity);
    }

    @Override
    public void release() {
        // Hint views go back to transparent so they start hidden when the page is shown again.
        super.release();
        userJoinView.setAlpha(0);
        downloadIconView.setAlpha(0);
        downloadingView.setAlpha(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.t;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        quitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The guide view is hidden at once; the reverse animator then restores the sizes
                // and fades the download button, message list and click mask back in over 400 ms.
                guideView.setVisibility(View.GONE);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.setDuration(400);
                valueAnimator.addUpdateListener(new LiveGuideAnimUpdater(LiveGuidePage.this));
                valueAnimator.start();
                Analytics.reportEvent("live_guidance_quit_click");
            }
        });

        downloadButton2.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Same reverse transition as quit, then starts the download instead of reporting a
                // quit.
                guideView.setVisibility(View.GONE);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.setDuration(400);
                valueAnimator.addUpdateListener(new LiveGuideAnimUpdater(LiveGuidePage.this));
                valueAnimator.start();
                onDownloadClick();
            }
        });
    }

    @Override
    public void bindDetails(LandingPageDetails details) {
        super.bindDetails(details);

        PageContent pageContent = details.getAdvertTypeConfig().getPageContent();
        quitButton.setText(pageContent.getCancelButton());
        downloadButton2.setText(pageContent.getDownloadButton());

        startPulse(downloadButton, 0.9f);
    }

    @Override
    public void onTimeUpdate(long time) {
        // Scaled by 1000 to the unit of time; with 8, the guide appears on the first update at
        // 8000 or later, never after the downloader reports a started download, and only once
        // because guideShown is set.
        long recommendShowTime = details.getAdvertTypeConfig().getRecommendShowTime() * 1000L;
        if (!guideShown && time >= recommendShowTime && !downloader.isDownloadStarted()) {
            Analytics.reportEvent("live_guidance_view");
            guideView.setVisibility(View.VISIBLE);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(400);
            valueAnimator.addUpdateListener(new LiveGuideAnimUpdater(LiveGuidePage.this));
            valueAnimator.start();
            guideShown = true;
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();

        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("page_type", "download");
        Analytics.reportEvent("live_page_view", map);

        guideView = findViewById(R.id.u1);
        userJoinView = findViewById(R.id.m1);
        // Hint views start transparent; their entry animations bring them in.
        userJoinView.setAlpha(0);

        quitButton = findViewById(R.id.X3);
        downloadButton2 = findViewById(R.id.c4);
        userJoinText = findViewById(R.id.Q3);
        downloadCountText = findViewById(R.id.k3);

        downloadIconView = findViewById(R.id.a1);
        downloadIconView.setAlpha(0);
        downloadAnimView = findViewById(R.id.D0);

        downloadingText = findViewById(R.id.m3);
        downloadingView = findViewById(R.id.b1);
        downloadingView.setAlpha(0);
    }

    /**
     * Sets the width to a linear mix of two dimension resources, e.g. 40 px and 120 px at fraction
     * 0.25 give 40 + 80 * 0.25 = 60 px; the result is truncated to int and setLayoutParams applies
     * it with a new layout pass.
     */
    public static void setViewWidthByFraction(LiveGuidePage page, View view, int minDpId, int maxDpId, float fraction) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int minDp = page.getResources().getDimensionPixelOffset(minDpId);
        int maxDp = page.getResources().getDimensionPixelOffset(maxDpId);
        layoutParams.width = (int) (minDp + (maxDp - minDp) * fraction);
        view.setLayoutParams(layoutParams);
    }

    public static void setTextSizeByFraction(LiveGuidePage page, TextView textView, int minDpId, int maxDpId, float fraction) {
        int minDp = page.getResources().getDimensionPixelOffset(minDpId);
        int maxDp = page.getResources().getDimensionPixelOffset(maxDpId);
        // Both ends are pixel values, so the unit is PX, and the mix is truncated to a whole
        // pixel.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (minDp + (maxDp - minDp) * fraction));
    }

    public static void setTopMarginByFraction(LiveGuidePage page, View view, int minDpId, int maxDpId, float fraction) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose layout params carry no margins are left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            int minMargin = page.getResources().getDimensionPixelOffset(minDpId);
            int maxMargin = page.getResources().getDimensionPixelOffset(maxDpId);

            marginLayoutParams.topMargin = (int) (minMargin + (maxMargin - minMargin) * fraction);
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onLiveInfoLoaded(LiveVideoDataInfo liveVideoDataInfo) {
        super.onLiveInfoLoaded(liveVideoDataInfo);

        // The count text refreshes on every poll, whatever the animations below do.
        downloadCountText.setText(String.format("%d ", liveVideoDataInfo.getNumMap().getDownloadNum()));
        if (liveVideoDataInfo.getNumMap().getUserNum() != 0 && lastUserNum != liveVideoDataInfo.getNumMap().getUserNum()) {
            // lastUserNum and the text change even when the join animation is busy, so that user
            // is not announced later and a running hint may show the newer name.
            lastUserNum = liveVideoDataInfo.getNumMap().getUserNum();
            userJoinText.setText(String.format("%s来了", liveVideoDataInfo.getNumMap().getLastUser()));
            // 如果来了动画没有在播放，则播放当前用户进来的动画
            if (!isAnimating(userJoinAnimator)) {
                userJoinAnimator = playEntryAnimation(userJoinView);
            }
        }

        // Empty names are ignored; the hint waits for both the join and the downloading animations
        // to be idle, and a name skipped here is not replayed.
        if (!TextUtils.isEmpty(liveVideoDataInfo.getNumMap().getLastDownloadUser()) && !TextUtils.equals(lastDownloadUser, liveVideoDataInfo.getNumMap().getLastDownloadUser())) {
            lastDownloadUser = liveVideoDataInfo.getNumMap().getLastDownloadUser();
            downloadingText.setText(String.format("%s正在下载", lastDownloadUser));
            // 如果没有播放来了动画和下载动画，则播放当前用户下载动画
            if (!isAnimating(userJoinAnimator) && !isAnimating(downloadingAnimator)) {
                downloadingAnimator = playEntryAnimation(downloadingView);
            }
        }

        if (lastDownloadNum != liveVideoDataInfo.getNumMap().getDownloadNum()) {
            lastDownloadNum = liveVideoDataInfo.getNumMap().getDownloadNum();
            // Rotates up to 15 degrees about the bottom centre of the view; CycleInterpolator(2)
            // turns progress into two sine waves, so the view swings both ways twice per 800 ms
            // run.
            RotateAnimation shakeAnimation = new RotateAnimation(0, -15, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1f);
            shakeAnimation.setDuration(800); // 动画持续时长为800ms
            shakeAnimation.setInterpolator(new CycleInterpolator(2)); // 控制动画按照正弦函数的周期进行摆动。
            // Two repeats give three runs, 2400 ms of shaking in all.
            shakeAnimation.setRepeatCount(2);
            downloadAnimView.startAnimation(shakeAnimation);
            slideInView(downloadIconView, false);
        }
    }
}
