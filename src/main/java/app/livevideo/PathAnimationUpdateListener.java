/*
 * On each frame it maps the animation's elapsed fraction to a point on the measured path, then
 * moves and tilts the flying goods view to match.
 */
package app.livevideo;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

import com.meltara.speech.voicereadsdk.ui.activity.landing.live.SpeechVoiceLiveVideoH5Activity;

/**
 * 功能描述: 路径动画更新监听器
 */
public class PathAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SpeechVoiceLiveVideoH5Activity activity;
    public final PathMeasure measure;

    public PathAnimationUpdateListener(SpeechVoiceLiveVideoH5Activity activity, PathMeasure measure) {
        this.activity = activity;
        this.measure = measure;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        float[] pos = new float[2];
        float[] tan = new float[2];
        // Distance along the curve is length times fraction, so a fraction of 0.5 lands at the
        // path's midpoint. The y value is negated so the view rises as path y grows.
        measure.getPosTan(measure.getLength() * fraction, pos, tan);

        activity.flyingGoodsView.setTranslationY(-pos[1]);
        activity.flyingGoodsView.setTranslationX(pos[0]);

        // 角度旋转（从10度逐渐到30度）
        float angle = fraction * 20 + 10;
        activity.flyingGoodsView.setRotation(angle);
    }
}
