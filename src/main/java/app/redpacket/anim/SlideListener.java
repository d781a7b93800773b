/*
 * Keeps the slide looping. When the AnimatorSet ends, it posts a SlideRestarter on mainHandler for
 * 500 ms later and records it in the handle as the pending task in place of the finished animator.
 * It keeps playSlide's arguments so the restart replays the same slide.
 */
package app.redpacket.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class SlideListener extends AnimatorListenerAdapter {
    public final SlideAnimations.AnimationHandle handle;
    public final float[] offsets;
    public final boolean reverse;
    public final View rotatedView;
    public final View view;

    public SlideListener(View view, View rotatedView, boolean reverse, SlideAnimations.AnimationHandle handle, float[] offsets) {
        this.view = view;
        this.rotatedView = rotatedView;
        this.reverse = reverse;
        this.handle = handle;
        this.offsets = offsets;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        SlideRestarter slideRestarter = new SlideRestarter(this);
        SlideAnimations.mainHandler.postDelayed(slideRestarter, 500);
        this.handle.animator = null;
        this.handle.pendingTask = slideRestarter;
    }
}
