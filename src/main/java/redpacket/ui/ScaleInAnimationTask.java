/*
 * Flow step that returns scaleTarget to scale 1 and translationY 0, then fades in fadeTarget, all
 * in one AnimatorSet. onPrepare makes scaleTarget visible, and the slide's end listener makes
 * fadeTarget visible.
 */
package redpacket.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.flow.AnimatorFlow;

/**
 * Scales and slides a view back to rest, then fades in a second view once the slide ends.
 */
public class ScaleInAnimationTask extends AnimatorFlow {
    /**
     * The views are fixed at construction. scaleTarget's current scale and offset are the starting
     * point, so the caller sets them before the step runs.
     */
    public final View scaleTarget;
    public final View fadeTarget;

    public ScaleInAnimationTask(View scaleTarget, View fadeTarget) {
        this.scaleTarget = scaleTarget;
        this.fadeTarget = fadeTarget;
    }

    @Override
    public void onPrepare() {
        // Made visible before the animator is built, so the animation starts from its current
        // scale and offset.
        scaleTarget.setVisibility(View.VISIBLE);
    }

    @Override
    public Animator createAnimator() {
        // Each animation starts from the view's current value, so it resumes from wherever the
        // view was left.
        Animator sx = ObjectAnimator.ofFloat(scaleTarget, "scaleX", scaleTarget.getScaleX(), 1f);
        sx.setDuration(300);

        Animator sy = ObjectAnimator.ofFloat(scaleTarget, "scaleY", scaleTarget.getScaleY(), 1f);
        sy.setDuration(300);

        Animator ty = ObjectAnimator.ofFloat(scaleTarget, "translationY", scaleTarget.getTranslationY(), 0f);
        ty.setDuration(800);
        // The slide waits 200 ms, so it begins while the 300 ms scale is still running.
        ty.setStartDelay(200);

        // fadeTarget appears only after the slide ends, at 200 + 800 = 1000 ms.
        ty.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeTarget.setVisibility(View.VISIBLE);
            }
        });

        Animator fadeAnim = ObjectAnimator.ofFloat(fadeTarget, "alpha", 0, 1f);
        fadeAnim.setDuration(500);


        AnimatorSet set = new AnimatorSet();
        set.play(sx).with(sy);
        // Played with no before or after, so the slide is scheduled from the set's start and only
        // its own 200 ms delay offsets it.
        set.play(ty);
        // Timeline: scale 0 to 300 ms, slide 200 to 1000 ms, fade 1000 to 1500 ms.
        set.play(fadeAnim).after(ty);
        return set;
    }
}
