/*
 * Each run reads the activity's player position and updates the elapsed-time display. It moves the
 * live panel through timed animation stages and sends the quarter, half, three-quarter and end
 * progress reports. It shares state with the activity: playedOffset (fed by PlayerEventListener),
 * the panel's animationStage, and the reported flags that stop a report from repeating once set.
 * Panel work needs a positive duration. The reporting block reads the duration and position again
 * and swallows any exception.
 */
package mall;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.activity.landing.mall.SpeechVoiceTiktokMallIntroduceActivity;

import app.speech.login.ReportHelper;
import voice.live.view.BounceUpdateListener;
import voice.live.view.HideViewsOnEndListener;
import voice.live.view.LivePanelHolder;
import voice.live.view.ShoutAnimUpdateListener;
import voice.live.view.SlideInUpdateListener;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计时
 */
public class ProgressTicker implements Runnable {

    public final SpeechVoiceTiktokMallIntroduceActivity activity;

    public ProgressTicker(SpeechVoiceTiktokMallIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.player.getDuration() > 0) {
            long currentPosition = activity.player.getCurrentPosition();
            // The shown time adds accumulated position jumps to the raw position; for example, an
            // offset of 3000 and a position of 2000 display 5000 ms.
            activity.topMarkFragment.setMediaPlayPassMillis(activity.playedOffset + currentPosition);

            LivePanelHolder livePanelHolder = activity.getLivePanelHolder();
            if (livePanelHolder != null) {
                // Milliseconds become seconds at three decimals. 5000 becomes 5.000, which is not
                // past the 5-second threshold, while 5001 becomes 5.001, which is.
                BigDecimal second = BigDecimal.valueOf(currentPosition).divide(BigDecimal.valueOf(1000),3, RoundingMode.HALF_UP);

                livePanelHolder.loadingView.setVisibility(View.GONE);

                // 按已播放秒数依次推进面板动画阶段
                if (second.compareTo(BigDecimal.valueOf(9L)) > 0 && livePanelHolder.animationStage < 3) {
                    int buyBtnAnimatorType = livePanelHolder.details.getAdvertTypeConfig()
                            .getGoodsInfo().getBuyBtnAnimatorType();

                    livePanelHolder.animationStage = 3;
                    if (buyBtnAnimatorType == 1) {
                        livePanelHolder.goodsInfoView.setVisibility(View.GONE);
                        livePanelHolder.goodsTitleView.setVisibility(View.GONE);
                        livePanelHolder.buyButtonLayout.setVisibility(View.VISIBLE);

                        livePanelHolder.buyButton.setBackgroundResource(R.drawable.b);
                        // The button starts one button-width to the left and overshoots to 80,
                        // then -60, then 40. It settles at 0 over 1200 ms.
                        livePanelHolder.animator = ValueAnimator.ofFloat(-livePanelHolder.buyButton.getWidth(), 80, -60, 40, 0);
                        livePanelHolder.animator.setDuration(1200);
                        livePanelHolder.animator.setInterpolator(new DecelerateInterpolator(0.5f));
                        livePanelHolder.animator.addUpdateListener(new BounceUpdateListener(livePanelHolder));
                    } else {
                        // Any other animator type shows the shout view and drives a 0-to-1
                        // animation over 800 ms, with a listener attached for its end.
                        livePanelHolder.shoutView.setVisibility(View.VISIBLE);

                        livePanelHolder.animator = ValueAnimator.ofFloat(0F, 1F);
                        livePanelHolder.animator.setDuration(800);
                        livePanelHolder.animator.addUpdateListener(new ShoutAnimUpdateListener(livePanelHolder));
                        livePanelHolder.animator.addListener(new HideViewsOnEndListener(livePanelHolder));
                    }
                    livePanelHolder.animator.start();
                } else if (second.compareTo(BigDecimal.valueOf(6L)) > 0 && livePanelHolder.animationStage < 2) {
                    livePanelHolder.animationStage = 2;
                    livePanelHolder.panelBackgroundView.setBackgroundResource(R.drawable.d);
                } else if (second.compareTo(BigDecimal.valueOf(5L)) > 0 && livePanelHolder.animationStage < 1) {
                    livePanelHolder.animationStage = 1;
                    livePanelHolder.panelBackgroundView.setBackgroundResource(R.drawable.c);
                    livePanelHolder.goodsCardLayout.setVisibility(View.VISIBLE);
                    livePanelHolder.buyButton.setVisibility(View.VISIBLE);
                    livePanelHolder.buyButtonLayout.setVisibility(View.GONE);
                    livePanelHolder.buyTipView.setVisibility(View.GONE);
                    livePanelHolder.buyButton.setBackground(null);
                    // Stage 1 slides the goods card in from -300 to 0 over 500 ms.
                    livePanelHolder.animator = ValueAnimator.ofFloat(-300f, 0f);
                    livePanelHolder.animator.setDuration(500);
                    livePanelHolder.animator.addUpdateListener(new SlideInUpdateListener(livePanelHolder));
                    livePanelHolder.animator.start();
                }
            }
        }

        // 上报 1/4、1/2、3/4 及播完的播放进度，每项只报一次
        try {
            long duration = activity.player.getDuration();
            long currentPosition = activity.player.getCurrentPosition();

            if (duration > 0) {
                // Integer division truncates: with a 10003 ms duration the quarter mark is 2500
                // and the three-quarter mark is 2500*3 = 7500, not 7502. Several marks can fire in
                // one run if the position jumps past them.
                if (duration / 4 <= currentPosition && !activity.reportedQuarter) {
                    SpeechVoiceTiktokMallIntroduceActivity.setReportedQuarter(activity, true);
                    ReportHelper.reportPlayEvent(activity.advertDetail.getLogId(), 1);
                }
                if (duration / 2 <= currentPosition && !activity.reportedHalf) {
                    SpeechVoiceTiktokMallIntroduceActivity.setReportedHalf(activity, true);
                    ReportHelper.reportPlayEvent(activity.advertDetail.getLogId(), 2);
                }
                if (duration / 4 * 3 <= currentPosition && !activity.reportedThreeQuarters) {
                    SpeechVoiceTiktokMallIntroduceActivity.setReportedThreeQuarters(activity, true);
                    ReportHelper.reportPlayEvent(activity.advertDetail.getLogId(), 3);
                }

                // The end report fires within one second of the end, for example at 9000 ms of a
                // 10000 ms duration. A duration under 1000 ms makes the mark negative, so it is
                // met at once.
                if (duration - 1000 <= currentPosition && !activity.reportedEnd) {
                    SpeechVoiceTiktokMallIntroduceActivity.setReportedEnd(activity, true);
                    ReportHelper.reportPlayEvent(activity.advertDetail.getLogId(), 4);
                }
            }
        } catch (Throwable ignored) {}
    }
}
