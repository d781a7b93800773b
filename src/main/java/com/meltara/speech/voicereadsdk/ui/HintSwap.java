/*
 * Holds the two views and the end action, and starts the chain with a 300 ms shrink. The
 * ShrinkThenFadeListener receives this object, and onHintAnimationEnd is the hook that runs onEnd.
 */
package com.meltara.speech.voicereadsdk.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.ui.anim.ShrinkThenFadeListener;

/**
 * A hint that takes over from another view on a page: animationView shrinks away, then hintView
 * pulses once and fades out (app.ui.anim's listeners), and onEnd runs.
 */
public class HintSwap {

    public final View animationView;
    public final View hintView;
    public final Runnable onEnd;

    public HintSwap(View animationView, View hintView, Runnable onEnd) {
        this.animationView = animationView;
        this.hintView = hintView;
        this.onEnd = onEnd;
    }

    public void start() {
        // Scales both axes from full size to nothing about the view's centre (0.5 of its own width
        // and height).
        ScaleAnimation shrink = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(300);
        shrink.setAnimationListener(new ShrinkThenFadeListener(this));
        animationView.startAnimation(shrink);
    }

    public void onHintAnimationEnd() {
        // onEnd must not be null, and it runs on every call.
        onEnd.run();
    }
}
