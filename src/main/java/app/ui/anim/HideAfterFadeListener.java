/*
 * Last step of the hint animation chain. When the fade-out ends, it notifies the HintSwap and
 * leaves the hint view invisible but still taking its layout space.
 */
package app.ui.anim;

import android.view.View;
import android.view.animation.Animation;

import com.meltara.speech.voicereadsdk.ui.HintSwap;

public class HideAfterFadeListener implements Animation.AnimationListener {
    public final HintSwap swap;

    public HideAfterFadeListener(HintSwap swap) {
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
        this.swap.onHintAnimationEnd();
        this.swap.hintView.setVisibility(View.INVISIBLE);
    }
}
