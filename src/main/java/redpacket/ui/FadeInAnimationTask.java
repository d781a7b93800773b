/*
 * Flow step that supplies only the animator, a 0 to 1 alpha animation of the target, and leaves
 * starting and completion to AnimatorFlow.
 */
package redpacket.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import app.flow.AnimatorFlow;

/**
 * Fades the target from 0 to 1 over 500 ms. Visibility is not changed, so the target must already
 * be visible.
 */
public class FadeInAnimationTask extends AnimatorFlow {
    public View target;

    public FadeInAnimationTask(View target) {
        this.target = target;
    }

    @Override
    public Animator createAnimator() {
        Animator showAnimator = ObjectAnimator.ofFloat(target, "alpha", 0, 1f);
        showAnimator.setDuration(500);
        return showAnimator;
    }
}
