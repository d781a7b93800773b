/*
 * Reports the animation of a change's new holder back to the ItemChangeAnimator that owns it. On
 * start it announces the change for the new holder. On end it detaches itself, lets the animator
 * reset the view, announces the finish and drops the holder from changeAnimations. It then asks
 * the animator to dispatch completion once nothing else is running. The cancel, repeat, resume and
 * pause overrides only defer to the adapter.
 */
package com.meltara.speech.voicereadsdk.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class ItemChangeListener extends AnimatorListenerAdapter {
    public final ViewPropertyAnimator animator;

    public final ItemChangeAnimator.ChangeAnimationHolder changeInfo;
    public final View view;
    public final ItemChangeAnimator itemAnimator;

    public ItemChangeListener(ItemChangeAnimator itemAnimator, ViewPropertyAnimator animator, View view, ItemChangeAnimator.ChangeAnimationHolder changeInfo) {
        this.itemAnimator = itemAnimator;
        this.animator = animator;
        this.view = view;
        this.changeInfo = changeInfo;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The false flag pairs with newHolder, while OldItemChangeListener passes true with
        // oldHolder.
        itemAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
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
        // The listener is cleared first because a ViewPropertyAnimator keeps its listener, and a
        // later animation of the same view would otherwise call back into this one.
        animator.setListener(null);
        itemAnimator.resetAnimation(view);
        itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
        // The holder leaves changeAnimations before dispatchFinishedWhenDone runs, so that call
        // sees the list without it.
        itemAnimator.changeAnimations.remove(changeInfo.newHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
