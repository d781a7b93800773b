/*
 * Reports the animation of a change's old holder to the ItemChangeAnimator, as the counterpart of
 * ItemChangeListener. Each dispatch passes oldHolder with the flag true. On end it detaches
 * itself, resets the view through the animator, reports the finish and removes oldHolder from
 * changeAnimations. It then asks the animator to dispatch completion if that was the last running
 * animation. The other overrides only call the adapter.
 */
package com.meltara.speech.voicereadsdk.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class OldItemChangeListener extends AnimatorListenerAdapter {

    public final ItemChangeAnimator.ChangeAnimationHolder changeInfo;
    public final ViewPropertyAnimator animator;
    public final View view;
    public final ItemChangeAnimator itemAnimator;

    public OldItemChangeListener(ItemChangeAnimator itemChangeAnimator, ItemChangeAnimator.ChangeAnimationHolder changeInfo, ViewPropertyAnimator animator, View view) {
        this.itemAnimator = itemChangeAnimator;
        this.changeInfo = changeInfo;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        itemAnimator.dispatchChangeStarting(changeInfo.oldHolder, true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
    }

    @Override
    public void onAnimationResume(Animator animation) {
        super.onAnimationResume(animation);
    }

    @Override
    public void onAnimationPause(Animator animation) {
        super.onAnimationPause(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Clearing the listener keeps this callback from firing again if the view's
        // ViewPropertyAnimator is reused.
        animator.setListener(null);
        itemAnimator.resetAnimation(view);
        itemAnimator.dispatchChangeFinished(changeInfo.oldHolder, true);
        // The key here is oldHolder, so the old and new sides of one change each remove their own
        // entry.
        itemAnimator.changeAnimations.remove(changeInfo.oldHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
