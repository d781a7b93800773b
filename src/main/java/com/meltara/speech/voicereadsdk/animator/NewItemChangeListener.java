/*
 * Tracks the new holder's change animation in the same way as ItemChangeListener, but its
 * callbacks skip the adapter's super calls. On end it does not call resetAnimation; it puts alpha
 * and translation back by hand, then reports the finish, removes the holder and asks for final
 * completion.
 */
package com.meltara.speech.voicereadsdk.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class NewItemChangeListener extends AnimatorListenerAdapter {
    public final ItemChangeAnimator.ChangeAnimationHolder changeInfo;

    public final ViewPropertyAnimator animator;

    public final View view;
    public final ItemChangeAnimator itemAnimator;

    public NewItemChangeListener(ItemChangeAnimator itemChangeAnimator, ItemChangeAnimator.ChangeAnimationHolder changeInfo, ViewPropertyAnimator animator, View view) {
        this.itemAnimator = itemChangeAnimator;
        this.changeInfo = changeInfo;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.animator.setListener(null);
        // Alpha 1 and zero translation bring the view back to its plain resting state, so a reused
        // view keeps no animated values.
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
        itemAnimator.changeAnimations.remove(changeInfo.newHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
