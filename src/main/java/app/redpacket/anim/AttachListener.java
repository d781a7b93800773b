/*
 * Pauses a handle's animation while its view is off the window and brings it back on reattach. On
 * detach, the running animator is paused and any pending restart task is removed from mainHandler.
 * wasDetached records whether either one existed.
 */
package app.redpacket.anim;

import android.view.View;

public class AttachListener extends SlideAnimations.AttachStateListener {
    public final SlideAnimations.AnimationHandle handle;
    public boolean wasDetached = false;

    public AttachListener(SlideAnimations.AnimationHandle animationHandle) {
        this.handle = animationHandle;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Only a detach that found an animator or a task triggers a resume, so the first attach
        // does nothing.
        if (this.wasDetached) {
            SlideAnimations.AnimationHandle animationHandle = this.handle;
            if (animationHandle.animator != null) {
                animationHandle.animator.resume();
            } else if (animationHandle.pendingTask != null) {
                // The task is posted again without its original delay, so a restart that was
                // waiting runs as soon as possible.
                SlideAnimations.mainHandler.post(animationHandle.pendingTask);
            }
            this.wasDetached = false;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        SlideAnimations.AnimationHandle animationHandle = this.handle;
        if (animationHandle.animator != null) {
            animationHandle.animator.pause();
        }
        if (animationHandle.pendingTask != null) {
            SlideAnimations.mainHandler.removeCallbacks(animationHandle.pendingTask);
        }
        this.wasDetached = animationHandle.animator != null || animationHandle.pendingTask != null;
    }
}
