/*
 * The coin view is created and centred in the content frame in onPrepare, scaled in and then faded
 * out by the animator, and removed in onAnimationEnd before super continues. createAnimator reads
 * coinView, so it relies on onPrepare having run first.
 */
package reward;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.meltara.speech.voicereadsdk.bean.AdReward;

import app.flow.AnimatorFlow;

/**
 * The reward's coin pops up over the page and fades away, then the chain goes on.
 */
public class RewardAnimationTask extends AnimatorFlow {
    public final Activity activity;
    public final AdReward reward;
    public final int iconRes;
    public ImageView coinView;

    public RewardAnimationTask(Activity activity, AdReward reward, @DrawableRes int iconRes) {
        this.activity = activity;
        this.reward = reward;
        this.iconRes = iconRes;
    }

    @Override
    public void onPrepare() {
        // android.R.id.content is a FrameLayout, so the FrameLayout.LayoutParams with
        // Gravity.CENTER place the coin in the middle of the page.
        coinView = new ImageView(activity);
        coinView.setImageResource(iconRes);
        // 90 dp in pixels: at density 3 the coin is 270 px square.
        int size = (int) (90 * activity.getResources().getDisplayMetrics().density);
        ((ViewGroup) activity.findViewById(android.R.id.content))
                .addView(coinView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public Animator createAnimator() {
        AnimatorSet set = new AnimatorSet();
        // scaleX 0 → 1.2 → 1 over 400 ms, then alpha 1 → 0 over another 400 ms, so the whole set
        // takes 800 ms.
        set.playSequentially(
                ObjectAnimator.ofFloat(coinView, "scaleX", 0f, 1.2f, 1f).setDuration(400),
                ObjectAnimator.ofFloat(coinView, "alpha", 1f, 0f).setDuration(400));
        // play with no before or after link starts scaleY with the set, alongside scaleX.
        set.play(ObjectAnimator.ofFloat(coinView, "scaleY", 0f, 1.2f, 1f).setDuration(400));
        return set;
    }

    /**
     * The view is removed before super is called, so it is gone before the next step starts.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        ((ViewGroup) coinView.getParent()).removeView(coinView);
        super.onAnimationEnd(animation);
    }
}
