/*
 * Moves the red packet along the group's measured path each frame, taking the animated value as
 * the distance along it, and shrinks and fades the packet as the animation goes on.
 */
package voice.live.view;

import android.animation.ValueAnimator;

import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRedPacketEnterViewGroup;

public class RedPacketPathUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final XlxVoiceRedPacketEnterViewGroup group;

    public RedPacketPathUpdater(XlxVoiceRedPacketEnterViewGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        float[] pos = new float[2];
        float[] tan = new float[2];
        group.pathMeasure.getPosTan(value, pos, tan);
        // 使用获取到的pos来设置当前位置
        group.currentPosition.set((int) pos[0], (int) pos[1]);
        group.updateIconPosition();
        // 随动画进度缩小到0.4倍
        group.redPacketView.setScaleX(0.4f + (1 - animation.getAnimatedFraction()) * 0.6f);
        group.redPacketView.setScaleY(0.4f + (1 - animation.getAnimatedFraction()) * 0.6f);
        // 动画最后20%阶段降低透明度
        if (animation.getAnimatedFraction() > 0.8) {
            // Scale falls from 1.0 at the start to 0.4 at the end; alpha stays 1 until 80% and
            // then drops linearly, e.g. 0.9 gives 0.75 and the end gives 0.5.
            float alpha = 1 + ((0.8f - animation.getAnimatedFraction()) * 5) / 2;
            group.redPacketView.setAlpha(alpha);
        }
    }
}
