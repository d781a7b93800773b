/*
 * Runs the image-style live room page: binding loads the app icon, puts the app name into the
 * download hint and pulses the download button, and each live info poll refreshes the download
 * count, announces a joining user and slides in a download icon when the count changes. The two
 * hints share joinAnimator and joinIconView's alpha as a lock so they do not overlap.
 */
package voice.live.view;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoV2Activity;

import java.util.HashMap;
import java.util.Map;

import api.Analytics;
import app.imageload.ImageLoader;

public class LiveImagePage extends LiveRoomView {

    public int lastUserNum;
    public ImageView iconView2;
    public TextView downloadCountText;
    public TextView downloadHintText;
    public View joinIconView;
    public View joinHintView;
    public TextView userJoinText;
    public AnimatorSet joinAnimator;
    public int lastDownloadNum = 0;

    public LiveImagePage(@NonNull SpeechVoiceLiveVideoV2Activity activity) {
        super(activity);
    }

    @Override
    public void release() {
        super.release();
        joinIconView.setAlpha(0);
        joinHintView.setAlpha(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.v;
    }

    @Override
    public void bindViews() {
        super.bindViews();

        Map<String, String> map = new HashMap<>();
        // Type 3 marks this variant in the page view event.
        map.put("type", "3");
        map.put("page_type", "download");
        Analytics.reportEvent("live_page_view", map);

        iconView2 = findViewById(R.id.b0);
        downloadCountText = findViewById(R.id.k3);
        downloadHintText = findViewById(R.id.e5);
        joinIconView = findViewById(R.id.a1);
        // Both hint views start transparent; joinIconView's alpha also tells onLiveInfoLoaded
        // whether the download icon is showing.
        joinIconView.setAlpha(0);
        joinHintView = findViewById(R.id.m1);
        joinHintView.setAlpha(0);
        userJoinText = findViewById(R.id.Q3);
    }

    @Override
    public void bindDetails(LandingPageDetails details) {
        super.bindDetails(details);

        ImageLoader.getInstance().loadImage(activity, details.getAdvertDetails().getIconUrl(), iconView2);
        downloadHintText.setText(String.format("下载【%s】x", details.getAdvertTypeConfig().getPageContent().getAppName()));

        startPulse(downloadButton, 0.92f);
    }

    @Override
    public void onLiveInfoLoaded(LiveVideoDataInfo liveVideoDataInfo) {
        super.onLiveInfoLoaded(liveVideoDataInfo);

        downloadCountText.setText(String.format("%d ", liveVideoDataInfo.getNumMap().getDownloadNum()));

        if (liveVideoDataInfo.getNumMap().getUserNum() != 0 && lastUserNum != liveVideoDataInfo.getNumMap().getUserNum()) {
            // The user count is recorded before the checks, so a join skipped while the download
            // icon shows or an animation runs is not replayed.
            lastUserNum = liveVideoDataInfo.getNumMap().getUserNum();
            userJoinText.setText(String.format("%s来了", liveVideoDataInfo.getNumMap().getLastUser()));
            // 如果没有播放下载动画，则播放当前用户进来的动画
            if (!isAnimating(joinAnimator) && joinIconView.getAlpha() == 0) {
                joinAnimator = playEntryAnimation(joinHintView);
            }
        }

        if (lastDownloadNum != liveVideoDataInfo.getNumMap().getDownloadNum()) {
            downloadCountText.setText(String.format("%d ", liveVideoDataInfo.getNumMap().getDownloadNum()));
            // The count is recorded even when the slide-in is skipped for a running join
            // animation, so that download is not shown later.
            lastDownloadNum = liveVideoDataInfo.getNumMap().getDownloadNum();
            // 播放下载动画
            if (!isAnimating(joinAnimator)) {
                slideInView(joinIconView, true);
            }
        }
    }
}
