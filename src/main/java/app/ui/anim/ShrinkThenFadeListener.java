/*
 * First step of the hint animation chain. When an animation on the swap's animationView ends, it
 * hides that view and plays a shrink-and-regrow on the hint view. FadeInListener then shows the
 * hint and later fades it out.
 */
package app.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.meltara.speech.voicereadsdk.ui.HintSwap;

public class ShrinkThenFadeListener implements Animation.AnimationListener {
    public final HintSwap swap;

    public ShrinkThenFadeListener(HintSwap swap) {
        this.swap = swap;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.swap.animationView.setVisibility(View.INVISIBLE);
        if (this.swap.hintView != null) {
            // Scales to 80% around the view's own top-left corner (pivot 0,0). A repeat count of 1
            // with REVERSE plays the animation back to full size, so it runs 500 ms down and 500
            // ms up.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setAnimationListener(new FadeInListener(this.swap));
            this.swap.hintView.startAnimation(scaleAnimation);
        }
    }
}
