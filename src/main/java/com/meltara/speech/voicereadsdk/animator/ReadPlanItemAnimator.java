/*
 * Sets up ItemChangeAnimator with a pivot, leaving moveDelay and changeDelay at 0 unless they are
 * set afterwards.
 */
package com.meltara.speech.voicereadsdk.animator;

import animation.AnimationPivot;

/**
 * The read-plan list's item animator: a plan's old view shrinks toward the given pivot as it
 * changes.
 */
public class ReadPlanItemAnimator extends ItemChangeAnimator {

    public ReadPlanItemAnimator(AnimationPivot pivot) {
        this.pivot = pivot;
    }
}
