/*
 * Looping view animations, each tied to an AnimationHandle. Each entry point starts an animator
 * and adds an AttachListener so the animation pauses while the view is off the window. Slides and
 * wobbles loop by hand: their listener clears the animator, posts a restart task on mainHandler
 * after a delay and stores it as pendingTask. The restart calls playSlide or wobble again, which
 * swaps the task back for a new animator. cancel() stops whichever of the two is current.
 */
package app.redpacket.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.meltara.speech.voicereadsdk.R;

public class SlideAnimations {
    /**
     * Every restart task is posted on this handler, so removeCallbacks in cancel and in
     * AttachListener finds it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the slide loop with translationX going from dimen L to minus dimen y. The handle is
     * empty until playSlide fills it.
     */
    public static AnimationHandle slideIn(final View view) {
        Resources resources = view.getContext().getResources();
        float[] offsets = {resources.getDimensionPixelOffset(R.dimen.L), -resources.getDimensionPixelOffset(R.dimen.y)};
        AnimationHandle animationHandle = new AnimationHandle();
        // The same view is moved and rotated. reverse is false, so the vertical move keeps its
        // default direction.
        playSlide(view, view, false, animationHandle, offsets);
        view.addOnAttachStateChangeListener(new AttachListener(animationHandle));
        return animationHandle;
    }

    /**
     * Scales between the given values forever. Repeat mode REVERSE reverses direction each cycle,
     * so duration is the length of one direction.
     */
    public static AnimationHandle pulseScale(final View view, long duration, float... scales) {
        // The scales are keyframes. For example, 1.0f and 1.1f with REVERSE go from 1.0 to 1.1
        // over duration, then back over the next duration.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(scales);
        ofFloat.setDuration(duration);
        ofFloat.setRepeatCount(ValueAnimator.INFINITE);
        ofFloat.setRepeatMode(ValueAnimator.REVERSE);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Both axes get the same value, so the scaling is uniform.
                Float floatValue = (Float) valueAnimator.getAnimatedValue();
                view.setScaleX(floatValue);
                view.setScaleY(floatValue);
            }
        });
        ofFloat.start();
        AnimationHandle animationHandle = new AnimationHandle(ofFloat);
        view.addOnAttachStateChangeListener(new AttachListener(animationHandle));
        return animationHandle;
    }

    /**
     * One full turn every duration ms, repeating forever. The linear interpolator keeps
     * consecutive turns joined without easing.
     */
    public static void spin(final View view, long duration) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0f, 360.0f});
        ofFloat.setDuration(duration);
        ofFloat.setRepeatCount(ValueAnimator.INFINITE);
        ofFloat.setInterpolator(new LinearInterpolator());
        ofFloat.start();
        // No handle is returned, so only the attach state can pause or resume this spin; the
        // caller cannot cancel it.
        view.addOnAttachStateChangeListener(new AttachListener(new AnimationHandle(ofFloat)));
    }

    public static void playSlide(final View view, final View rotatedView, final boolean reverse, final AnimationHandle animationHandle, final float... offsets) {
        // Translation is reset first so every loop starts from rest. reverse flips the vertical
        // direction.
        view.setTranslationY(0.0f);
        view.setTranslationX(0.0f);
        int direction = reverse ? -1 : 1;
        Resources resources = view.getContext().getResources();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "translationX", offsets);
        ofFloat.setDuration(300);
        // translationY runs from dimen i to minus dimen L, each multiplied by direction, so
        // reverse flips both signs.
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "translationY", resources.getDimensionPixelOffset(R.dimen.i) * direction, -resources.getDimensionPixelOffset(R.dimen.L) * direction);
        ofFloat2.setDuration(300);
        // No duration is set here, so the rotation uses the ObjectAnimator default of 300 ms.
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(rotatedView, "rotation", 0.0f, 15.0f, 0.0f, 15.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // The X and Y moves run together, and the rotation starts only after both end.
        animatorSet.play(ofFloat).with(ofFloat2).before(ofFloat3);
        // When the set ends, SlideListener schedules the next loop.
        animatorSet.addListener(new SlideListener(view, rotatedView, reverse, animationHandle, offsets));
        animatorSet.start();
        // Only one of pendingTask and animator is non-null at a time, which is what AttachListener
        // and cancel check.
        animationHandle.pendingTask = null;
        animationHandle.animator = animatorSet;
    }

    public static void wobble(View view, AnimationHandle animationHandle) {
        // Swings 6 degrees each way, then 3 degrees each way, passing back through 0 between
        // swings, over 700 ms in all.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0f, 6.0f, 0.0f, -6.0f, 0.0f, 3.0f, 0.0f, -3.0f, 0.0f});
        ofFloat.setDuration(700);
        WobbleListener wobbleListener = new WobbleListener(view, animationHandle);
        ofFloat.addListener(wobbleListener);
        ofFloat.start();
        animationHandle.pendingTask = null;
        animationHandle.animator = ofFloat;
    }

    public static class AnimationHandle {
        public Animator animator;
        public Runnable pendingTask;

        /**
         * Listeners are removed before end() because end() fires onAnimationEnd, which would
         * otherwise post a new restart task.
         */
        public void cancel() {
            if (this.animator != null) {
                this.animator.removeAllListeners();
                this.animator.end();
                this.animator = null;
            }
            // A restart still waiting on mainHandler is removed, so it cannot start a new animator
            // later.
            if (this.pendingTask != null) {
                SlideAnimations.mainHandler.removeCallbacks(this.pendingTask);
                this.pendingTask = null;
            }
        }

        public AnimationHandle() {
        }

        public AnimationHandle(Animator animator) {
            this.animator = animator;
        }
    }

    /**
     * Abstract base for AttachListener; both attach callbacks are left to the subclass.
     */
    public static abstract class AttachStateListener implements View.OnAttachStateChangeListener {
    }
}
