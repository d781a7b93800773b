/*
 * Starts the flying goods animation when the goods counter's stretch begins. It builds a quadratic
 * curve and measures it with PathMeasure. A 0 to 1 value animator then moves the flying view along
 * the curve through PathAnimationUpdateListener, and PathAnimationEndListener resets the view
 * first and shows the popup at the end.
 */
package app.livevideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

import app.util.DimensionUtils;

/**
 * 功能描述: 路径动画开始监听器以及动画初始化
 */
public class PathAnimationStartListener extends AnimatorListenerAdapter {
    public final SpeechVoiceLiveVideoH5Activity activity;
    public final LiveVideoAccessory accessory;

    public PathAnimationStartListener(SpeechVoiceLiveVideoH5Activity activity, LiveVideoAccessory accessory) {
        this.activity = activity;
        this.accessory = accessory;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        Path path = new Path();
        path.moveTo(0, 0); // 初始位置
        float pathDistanceX = DimensionUtils.dpToPx(20);
        float pathDistanceY = DimensionUtils.dpToPx(30);
        float endX = DimensionUtils.dpToPx(40);
        float endY = DimensionUtils.dpToPx(60);
        // The curve runs from the origin to 40 dp by 60 dp in path units, with its control point
        // at 20 dp by 30 dp. The update listener negates y, so on screen the view moves up and to
        // the right.
        path.quadTo(pathDistanceX, pathDistanceY, endX, endY);

        PathMeasure pathMeasure = new PathMeasure(path, false);
        // It starts 150 ms after the stretch begins and runs for 500 ms, so it ends at 650 ms,
        // before the 800 ms stretch is over.
        animator.setStartDelay(150);

        animator.addUpdateListener(new PathAnimationUpdateListener(activity, pathMeasure));
        animator.addListener(new PathAnimationEndListener(activity, accessory));
        animator.setDuration(500);
        animator.start();
    }
}
