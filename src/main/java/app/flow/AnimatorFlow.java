/*
 * Wraps an Animator as one Flow step. start prepares, builds and starts the animator, the
 * animator's end advances the chain passed in, and stop, pause and resume act on the animator
 * while it runs.
 */
package app.flow;

import android.animation.Animator;

public abstract class AnimatorFlow implements Flow,
        Animator.AnimatorListener {

    public Animator animator;
    public Next next;

    @Override
    public void start(Next next) {
        this.next = next;
        onPrepare();
        this.animator = createAnimator();
        this.animator.addListener(this);
        this.animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            // Listeners are removed first because cancel also fires onAnimationEnd, which would
            // otherwise advance the chain after a stop.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    public abstract Animator createAnimator();

    public void onPrepare(){}

    @Override
    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator = null;
        // next must be a FlowChain; its proceed starts the following flow.
        if (next != null) {
            ((FlowChain) next).proceed();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
