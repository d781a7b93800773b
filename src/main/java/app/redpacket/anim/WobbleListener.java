/*
 * Keeps the wobble looping. When one wobble ends, it clears the handle's animator, stores a
 * WobbleRestarter as the pending task and posts it 100 ms later.
 */
package app.redpacket.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class WobbleListener extends AnimatorListenerAdapter {
    public final SlideAnimations.AnimationHandle handle;
    public final View view;

    public WobbleListener(View view, SlideAnimations.AnimationHandle handle) {
        this.view = view;
        this.handle = handle;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        WobbleRestarter wobbleRestarter = new WobbleRestarter(this);
        this.handle.animator = null;
        this.handle.pendingTask = wobbleRestarter;
        SlideAnimations.mainHandler.postDelayed(wobbleRestarter, 100);
    }
}
