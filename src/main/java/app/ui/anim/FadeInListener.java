/*
 * Middle step of the hint animation chain on a HintSwap. When the hint view's scale animation
 * starts, it makes the view opaque and visible. When that animation ends, it fades the view out
 * and hands over to HideAfterFadeListener.
 */
package app.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.meltara.speech.voicereadsdk.ui.HintSwap;

public class FadeInListener implements Animation.AnimationListener {
    public final HintSwap swap;

    public FadeInListener(HintSwap swap) {
        this.swap = swap;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Alpha is reset to 1 so the hint shows fully even if an earlier fade left the view
        // transparent.
        this.swap.hintView.setAlpha(1.0f);
        this.swap.hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.swap.hintView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            // The fade waits 300 ms and then lasts 500 ms, so the hint disappears 0.8 s after the
            // scale ends.
            alphaAnimation.setDuration(500);
            alphaAnimation.setStartOffset(300);
            alphaAnimation.setAnimationListener(new HideAfterFadeListener(this.swap));
            this.swap.hintView.startAnimation(alphaAnimation);
        }
    }
}
