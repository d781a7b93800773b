/*
 * Animates the count text frame by frame with a ValueAnimator and then writes the reward's own
 * formatted count once the animation ends.
 */
package reward;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.bean.AdReward;

import app.flow.AnimatorFlow;
import app.util.NumberFormatter;

/**
 * Counts the shown reward up from +0 to the reward, e.g. +0 … +0.5, ending on its formatted count.
 */
public class RewardCountTask extends AnimatorFlow {
    public final TextView countView;
    public final AdReward reward;

    public RewardCountTask(TextView countView, AdReward reward) {
        this.countView = countView;
        this.reward = reward;
    }

    @Override
    public Animator createAnimator() {
        // 0 → getRewardCount over 800 ms; each frame's float goes through
        // NumberFormatter.formatDecimal.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, reward.getRewardCount());
        animator.setDuration(800);
        animator.addUpdateListener(animation -> countView.setText("+" + NumberFormatter.formatDecimal(animation.getAnimatedValue())));
        return animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The last frame shows formatDecimal's rendering; this replaces it with
        // getFormatRewardCount, the same text that RewardDialog shows after its "+".
        countView.setText("+" + reward.getFormatRewardCount());
        super.onAnimationEnd(animation);
    }
}
