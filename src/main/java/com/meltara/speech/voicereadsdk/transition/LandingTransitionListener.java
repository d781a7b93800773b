/*
 * When the MotionLayout transition completes, plays the step-tip animations from the activity's
 * stepUpdater in a fixed order: shake F0, pulse 1, shake G0, pulse 2. An AnimEndListener is
 * attached to the set, and a RemoveTransitionRunnable is then posted.
 */
package com.meltara.speech.voicereadsdk.transition;

import android.animation.AnimatorSet;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.MultipleLandingActivity;

import app.landing.AnimEndListener;
import app.landing.PageStepUpdater;
import app.landing.RemoveTransitionRunnable;

public class LandingTransitionListener extends TransitionAdapter {

    public final MultipleLandingActivity page;

    public LandingTransitionListener(MultipleLandingActivity page) {
        this.page = page;
    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
        super.onTransitionCompleted(motionLayout, currentId);

        // Animate the step tips one after another
        // 依次播放步骤提示动画
        PageStepUpdater stepUpdater = page.stepUpdater;
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(stepUpdater.createShakeAnimator(R.id.F0), stepUpdater.createPulseAnimator(1),
                stepUpdater.createShakeAnimator(R.id.G0), stepUpdater.createPulseAnimator(2));
        set.addListener(new AnimEndListener(stepUpdater));
        set.start();

        // Posted rather than run directly, so it executes after this completion callback has
        // returned.
        motionLayout.post(new RemoveTransitionRunnable(page, this));
    }
}
