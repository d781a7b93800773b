/*
 * Extends DefaultItemAnimator with its own queue for change animations. animateChange sets the
 * views at their starting offsets and queues a ChangeAnimationHolder in pendingChanges.
 * runPendingAnimations lets the parent start everything else, then starts each queued change with
 * the computed delay and records its holders in changeAnimations. endAnimation, endAnimations and
 * isRunning cover both lists, so RecyclerView treats a change as running from the moment it is
 * queued until it ends.
 */
package com.meltara.speech.voicereadsdk.animator;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import animation.AnimationPivot;

/**
 * The default add, remove and move animations, with its own change animation: the old view of a
 * changed item fades out (shrinking toward the pivot, when there is one) while the new view fades
 * in where the item now stands; an item rebound in its own view slides from where it was. Changes
 * start changeDelay after the others are set going, and moveDelay later still when items move in
 * the same pass.
 */
public class ItemChangeAnimator extends DefaultItemAnimator {
    private static final float SHRUNK_SCALE = 0.8f;

    /**
     * One queued change: both holders and the item's positions before and after layout, from which
     * the translations are computed.
     */
    public static class ChangeAnimationHolder {
        public final RecyclerView.ViewHolder oldHolder;
        public final RecyclerView.ViewHolder newHolder;
        public final int fromX, fromY, toX, toY;

        public ChangeAnimationHolder(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    public final List<ChangeAnimationHolder> pendingChanges = new ArrayList<>();
    /**
     * Holders whose change animation has started. isRunning reports busy while any remain, and
     * endAnimations cancels each of their view animations.
     */
    public final List<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();
    public AnimationPivot pivot;
    public long moveDelay;
    public long changeDelay;
    /**
     * Set when any move animation was queued since the last run and cleared in
     * runPendingAnimations, so moveDelay applies only to a pass that has moves.
     */
    private boolean movesPending;

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        boolean animates = super.animateMove(holder, fromX, fromY, toX, toY);
        movesPending |= animates;
        return animates;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // Settles any queued or running animation of the old holder first, so its views start this
        // change from rest.
        endAnimation(oldHolder);
        View newView = newHolder.itemView;
        if (newHolder == oldHolder) {
            // The translation puts the view back where it was before layout: fromX 0 and toX 100
            // give translationX −100, which is later animated to 0.
            newView.setTranslationX(fromX - toX);
            newView.setTranslationY(fromY - toY);
        } else {
            endAnimation(newHolder);
            newView.setTranslationX(fromX - toX);
            newView.setTranslationY(fromY - toY);
            // A separate new view starts invisible and is faded in, after its own earlier
            // animation has been ended.
            newView.setAlpha(0);
        }
        pendingChanges.add(new ChangeAnimationHolder(oldHolder, newHolder, fromX, fromY, toX, toY));
        // Always true, so RecyclerView calls runPendingAnimations for this pass.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The parent starts removals, moves and additions first; the changes follow after their
        // delay.
        super.runPendingAnimations();
        // Example: changeDelay 100 and moveDelay 150 give 250 ms when a move animates in this
        // pass, and 100 ms otherwise.
        long delay = changeDelay + (movesPending ? moveDelay : 0);
        movesPending = false;
        for (ChangeAnimationHolder change : pendingChanges) {
            animateChangeImpl(change, delay);
        }
        pendingChanges.clear();
    }

    private void animateChangeImpl(ChangeAnimationHolder change, long delay) {
        View newView = change.newHolder.itemView;
        if (change.newHolder == change.oldHolder) {
            ViewPropertyAnimator animation = newView.animate();
            changeAnimations.add(change.newHolder);
            // Same view: only the offset is animated back to 0, with no fade.
            animation.translationX(0).translationY(0).setDuration(getChangeDuration()).setStartDelay(delay)
                    .setListener(new ItemChangeListener(this, animation, newView, change)).start();
            return;
        }
        View oldView = change.oldHolder.itemView;
        ViewPropertyAnimator oldAnimation = oldView.animate();
        changeAnimations.add(change.oldHolder);
        if (pivot != null) {
            // The pivot is applied before scaling, so the old view shrinks toward it.
            pivot.apply(oldView);
            oldAnimation.scaleX(SHRUNK_SCALE).scaleY(SHRUNK_SCALE);
        }
        // The old view travels by toX − fromX to the item's new place while fading to 0, so both
        // views end where the item now stands.
        oldAnimation.translationX(change.toX - change.fromX).translationY(change.toY - change.fromY).alpha(0)
                .setDuration(getChangeDuration()).setStartDelay(delay)
                .setListener(new OldItemChangeListener(this, change, oldAnimation, oldView)).start();

        ViewPropertyAnimator newAnimation = newView.animate();
        changeAnimations.add(change.newHolder);
        newAnimation.translationX(0).translationY(0).alpha(1).setDuration(getChangeDuration()).setStartDelay(delay)
                .setListener(new NewItemChangeListener(this, change, newAnimation, newView)).start();
    }

    /** A change that never started: its views as they are at rest, and its end told. */
    private void endPendingChange(ChangeAnimationHolder change) {
        // Restores alpha, translation and scale to rest, undoing the offsets and alpha set in
        // animateChange.
        resetAnimation(change.newHolder.itemView);
        if (change.oldHolder != change.newHolder) {
            resetAnimation(change.oldHolder.itemView);
            // The old holder reports with oldItem true and the new one with false; a change made
            // in a single view reports only once, as new.
            dispatchChangeFinished(change.oldHolder, true);
        }
        dispatchChangeFinished(change.newHolder, false);
    }

    public void resetAnimation(View view) {
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        // Walks backwards so that removing an index does not skip the next change. Every queued
        // change that uses the holder, as old or new, is settled.
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeAnimationHolder change = pendingChanges.get(i);
            if (change.oldHolder == item || change.newHolder == item) {
                pendingChanges.remove(i);
                endPendingChange(change);
            }
        }
        // Cancelling a running change ends it through its listener.
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (ChangeAnimationHolder change : pendingChanges) {
            endPendingChange(change);
        }
        pendingChanges.clear();
        // Iterates over a copy, because cancelling may take holders out of changeAnimations during
        // the loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(changeAnimations)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        // Busy while the parent runs anything, while a change waits in the queue, or while a
        // started change has not yet been cleared.
        return super.isRunning() || !pendingChanges.isEmpty() || !changeAnimations.isEmpty();
    }

    public void dispatchFinishedWhenDone() {
        // Signals that all animations have finished only when none of the three checks in
        // isRunning finds work left.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
