/*
 * Task that, when run, removes the given transition listener from the step activity's
 * MotionLayout, which it reaches through the activity's bound views.
 */
package app.landing;

import androidx.constraintlayout.motion.widget.MotionLayout;

public class RemoveTransitionRunnable implements Runnable {
    public final com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity activity;
    public final MotionLayout.TransitionListener listener;

    public RemoveTransitionRunnable(com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity activity, MotionLayout.TransitionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        activity.views.motionLayout.removeTransitionListener(listener);
    }
}
